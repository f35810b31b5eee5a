// Stand-in for the app's chat helper over an outside live-chat service, which can't be had here.
// Only the members the app calls: it keeps the site key, the launcher views and the chats started,
// and opens no connection. The chat window it shows is the app's own chat page (ChatActivity, the
// utility's web chat), opened over the screen that asked for the chat.
package chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Live chat: init with the site key, show or hide the launcher views, start a chat for a visitor. */
public final class ChatHelper {
    public static final ChatHelper INSTANCE = new ChatHelper();

    /** One chat request: who asked, from which screen. */
    public static final class Chat {
        public final String name, email, phone;
        public final JSONObject attributes;
        public final Activity activity;

        Chat(String name, String email, String phone, JSONObject attributes, Activity activity) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.attributes = attributes;
            this.activity = activity;
        }
    }

    private Application application;
    private String siteKey;
    private Activity activity;
    /** The screen that last registered a launcher or asked for a chat: the chat page opens over it. */
    private Activity host;
    private final List<View> launchers = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();

    private ChatHelper() {
    }

    public void init(Application application, String siteKey) {
        this.application = application;
        this.siteKey = siteKey;
    }

    /** Registers a view that opens the chat. */
    public void init(View launcher) {
        if (launcher != null && !launchers.contains(launcher)) launchers.add(launcher);
        Context context = launcher == null ? null : launcher.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) host = (Activity) context;
    }

    /** The screen the next chat opens over. */
    public void init(Activity activity) {
        this.activity = activity;
        this.host = activity;
    }

    public void setHidden(View[] views, boolean hidden) {
        for (View view : views) {
            if (view != null) view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void startChat(String name, String email, String phone, JSONObject attributes) {
        chats.add(new Chat(name, email, phone, attributes, activity));
        if (host != null && !host.isFinishing()) {
            host.startActivity(new Intent().setClassName(host, "com.solsavo.scm_mobile.activity.ChatActivity"));
        }
    }

    public String getSiteKey() {
        return siteKey;
    }

    public List<Chat> getChats() {
        return chats;
    }
}
