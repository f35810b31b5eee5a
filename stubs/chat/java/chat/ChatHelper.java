// Stand-in for the app's chat helper over an outside live-chat service, which can't be had here.
// Only the members the app calls: it keeps the site key, the launcher views and the chats started,
// and opens no connection.
package chat;

import android.app.Activity;
import android.app.Application;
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
    }

    /** The screen the next chat opens over. */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setHidden(View[] views, boolean hidden) {
        for (View view : views) {
            if (view != null) view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void startChat(String name, String email, String phone, JSONObject attributes) {
        chats.add(new Chat(name, email, phone, attributes, activity));
    }

    public String getSiteKey() {
        return siteKey;
    }

    public List<Chat> getChats() {
        return chats;
    }
}
