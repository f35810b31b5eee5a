/*
 * Builds a scrolling list of one folder's messages in code, with no layout file, and fetches the
 * folder when the view is created. onCreateView clamps the folder index, loads the translated
 * titles into NotificationState and sets the host activity's title. loadMessages then shows the
 * loading dialog and calls NotificationService with the static inboxParser and inboxCallback. Each
 * callback hides the dialog: success passes the parsed list to showMessages, a JSON error shows an
 * empty list, and the message and error callbacks show their text through showError. showMessages
 * rewrites the shared NotificationState before drawing rows, so the message screens read the list
 * that is on display.
 */
package notifications;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Handler.InboxParser;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;

import java.util.ArrayList;

import app.dialog.NotificationDashboardFragment;
import app.dialog.NotificationState;
import app.fragment.ApiCallback;
import app.notification2.NotificationService;
import app.parser.ResponseParser;
import inbox.InboxMessage;
import response.ApiResponse;

/**
 * The messages of one notification folder (argument "submodule" 0-9, in the dashboard's tile
 * order), loaded with NotificationService.getInboxMessages. It fills NotificationState (the folder
 * titles, the list and the tapped position) for the message screens; a row opens the message.
 */
public class NotificationDetailFragment extends Fragment {
    /**
     * The folder names NotificationService.getInboxMessages maps to their ids, by submodule: the
     * positions Notification_Screen's menu actions open (43 all mail opens 5, 39 leak alerts 9).
     */
    static final String[] FOLDERS = {"Inbox", "Outage", "Billing", "Services", "Connect Me",
            "All mail", "Sent", "Saved", "Trash", "Leak Alert"};
    /**
     * Holds one row per message; both showMessages and showError empty it before use.
     */
    private LinearLayout messageList;
    /**
     * Shows either the empty-folder text or an error message, and is hidden while messages are
     * listed.
     */
    private TextView emptyText;
    /**
     * Index into FOLDERS and into the titles list; it stays 0, the inbox, when no arguments are
     * given.
     */
    private int submodule = 0;

    /**
     * Failures never leave the screen blank: each path either lists messages or shows text in
     * emptyText.
     */
    private final ApiCallback inboxCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String apiName) {
            LoadingDialog.hideLoading();
            // An unreadable reply is treated as an empty folder, so NotificationState is cleared
            // and the no-messages text appears.
            showMessages(new ArrayList<InboxMessage>());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(ApiResponse response, String apiName) {
            LoadingDialog.hideLoading();
            // The unchecked cast holds because inboxParser always sets an ArrayList of
            // InboxMessage as the data.
            showMessages((ArrayList<InboxMessage>) response.getData());
        }

        @Override
        public void onMessage(String message, String apiName, int code, ApiResponse response) {
            LoadingDialog.hideLoading();
            showError(message);
        }

        @Override
        public void onError(String message, String apiName) {
            LoadingDialog.hideLoading();
            showError(message);
        }
    };

    /** Reads the folder's page ({objMessageList, objGetMessageCount}) with the app's InboxParser. */
    private static final ResponseParser inboxParser = new ResponseParser() {
        @Override
        public ApiResponse parse(String json, String tag) {
            ApiResponse response = new ApiResponse();
            InboxParser parser = new InboxParser();
            parser.parseInbox(json);
            // Copying into a new ArrayList gives onSuccess the exact list type it casts to.
            response.setData(new ArrayList<InboxMessage>(parser.getMessages()));
            return response;
        }
    };

    /** The titles of the ten folders in the user's language, as the message screens compare them. */
    public static ArrayList<String> folderTitles(ScmDBHelper dbHelper, String language) {
        // The order matches FOLDERS, so a missing translation at index i falls back to FOLDERS[i];
        // for example, AllMail at index 5 falls back to "All mail".
        String[] keys = {"ML_Notification_Label_Inbox", "ML_Notification_Label_Outage", "ML_Notification_Label_Billing",
                "ML_Notification_Label_Services", "ML_Notification_Label_ConnectMe", "ML_Notification_Label_AllMail",
                "ML_Notification_Label_Sent", "ML_Notification_Label_Saved", "ML_Notification_Label_Trash",
                "ML_Notification_Label_LeakAlert"};
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            String title = dbHelper.getConfigValue(keys[i], language);
            // A null or empty config value falls back to the English folder name, so the list
            // always has ten entries.
            titles.add(title == null || title.isEmpty() ? FOLDERS[i] : title);
        }
        return titles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument is clamped to 0..9, so 12 becomes 9 and -3 becomes 0, and
            // FOLDERS[submodule] and titles.get(submodule) cannot go out of range.
            submodule = Math.max(0, Math.min(getArguments().getInt("submodule", 0), FOLDERS.length - 1));
        }
        String language = SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        // The titles are reloaded on every onCreateView, replacing the shared list that the
        // message screens compare against.
        NotificationState.titles = folderTitles(ScmDBHelper.getInstance(requireActivity()), language);
        // The title is set only when the host is Notification_Screen and its titleText exists; any
        // other host keeps its own title.
        if (getActivity() instanceof Notification_Screen && ((Notification_Screen) getActivity()).titleText != null) {
            ((Notification_Screen) getActivity()).titleText.setText(NotificationState.titles.get(submodule));
        }
        ScrollView root = new ScrollView(requireActivity());
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(requireActivity());
        emptyText.setVisibility(View.GONE);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        emptyText.setPadding(pad, pad, pad, pad);
        messageList = new LinearLayout(requireActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        content.addView(emptyText);
        content.addView(messageList);
        root.addView(content);
        // The request starts before the view is returned; the reply arrives later through
        // inboxCallback.
        loadMessages();
        return root;
    }

    private void loadMessages() {
        SharedprefStorage prefs = SharedprefStorage.getInstance(requireActivity());
        LoadingDialog.showLoading(requireActivity());
        // Asks for page 1 of the folder by its English name from FOLDERS, not by its translated
        // title.
        new NotificationService(inboxParser, inboxCallback).getInboxMessages("GET_INBOX_MESSAGES_TAG",
                prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), FOLDERS[submodule],
                prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), 1,
                prefs.getValue(ScmAppSettings.utilities.getOffsetKey()),
                prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    private void showError(String message) {
        // A reply that arrives after the fragment is detached is dropped, because requireActivity
        // and the views would no longer be usable.
        if (!isAdded()) return;
        messageList.removeAllViews();
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showMessages(final ArrayList<InboxMessage> messages) {
        if (!isAdded()) return;
        // The shared list is the same object that is drawn here, so positions stored on tap index
        // into it directly.
        NotificationState.notifications = messages;
        // The id map is cleared first so that ids from an earlier folder do not linger.
        NotificationState.inboxMessages.clear();
        for (InboxMessage message : messages) {
            NotificationState.inboxMessages.put(message.getMessageId(), message);
        }
        messageList.removeAllViews();
        if (messages.isEmpty()) {
            String language = SharedprefStorage.getInstance(requireActivity()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            String empty = ScmDBHelper.getInstance(requireActivity()).getConfigValue("ML_Notification_Label_NoMessages", language);
            // Without a translation the empty text falls back to "No messages".
            emptyText.setText(empty == null || empty.isEmpty() ? "No messages" : empty);
        }
        emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < messages.size(); i++) {
            final InboxMessage message = messages.get(i);
            // Captured as a final copy so each row's listener keeps its own index.
            final int position = i;
            TextView row = new TextView(requireActivity());
            // Each row shows three lines: sender, subject, and date followed by time.
            row.setText(message.getMailFrom() + "\n" + message.getSubject() + "\n" + message.getCreatedDate() + " " + message.getTime());
            // Unread messages stand out in bold.
            row.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position and id are stored before opening the message, so the detail
                    // screen can find it in NotificationState.
                    NotificationState.selectedPosition = position;
                    NotificationState.selectedMessageKey = message.getMessageId();
                    if (getActivity() instanceof Notification_Screen) {
                        ((Notification_Screen) getActivity()).showEmailDetail(message.getMessageId(), submodule, message.getCreatedDate());
                    }
                }
            });
            messageList.addView(row);
        }
        // The folders' unread counts change as messages are read, moved or answered.
        Fragment dashboard = getParentFragmentManager().findFragmentByTag("Notification_Dashboard_Fragment");
        // The counts are refreshed only when a fragment with that tag exists in the parent manager
        // and has the dashboard type.
        if (dashboard instanceof NotificationDashboardFragment) {
            ((NotificationDashboardFragment) dashboard).refreshCounts();
        }
    }
}
