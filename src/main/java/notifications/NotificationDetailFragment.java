package notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.fragment.ApiCallback;
import app.notification2.NotificationService;
import app.parser.ResponseParser;
import model.InboxDetailData;
import response.ApiResponse;

/**
 * The messages of one notification folder (argument "submodule" 0-9, in the dashboard's tile
 * order), loaded with NotificationService.getInboxMessages. A row opens the message.
 */
public class NotificationDetailFragment extends Fragment {
    private static final String[] FOLDERS = {"Inbox", "Outage", "Billing", "Services", "Connect Me",
            "Leak Alert", "Sent", "Saved", "Trash", "All mail"};
    private LinearLayout messageList;
    private TextView emptyText;
    private int submodule = 0;

    private final ApiCallback inboxCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String apiName) {
            LoadingDialog.hideLoading();
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(ApiResponse response, String apiName) {
            LoadingDialog.hideLoading();
            showMessages((ArrayList<InboxDetailData>) response.getData());
        }

        @Override
        public void onMessage(String message, String apiName, int code, ApiResponse response) {
            LoadingDialog.hideLoading();
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String message, String apiName) {
            LoadingDialog.hideLoading();
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    };

    /** Reads the message array of the reply (under "Data", "objResult" or "Table"). */
    private static final ResponseParser inboxParser = new ResponseParser() {
        @Override
        public ApiResponse parse(String json, String tag) throws JSONException {
            ApiResponse response = new ApiResponse();
            ArrayList<InboxDetailData> messages = new ArrayList<>();
            JSONObject root = new JSONObject(json);
            JSONArray items = root.optJSONArray("Data");
            if (items == null) items = root.optJSONArray("objResult");
            if (items == null) items = root.optJSONArray("Table");
            for (int i = 0; items != null && i < items.length(); i++) {
                messages.add(InboxDetailData.fromJson(items.getJSONObject(i)));
            }
            response.setData(messages);
            return response;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            submodule = getArguments().getInt("submodule", 0);
        }
        ScrollView root = new ScrollView(requireActivity());
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(requireActivity());
        emptyText.setVisibility(View.GONE);
        messageList = new LinearLayout(requireActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        content.addView(emptyText);
        content.addView(messageList);
        root.addView(content);
        loadMessages();
        return root;
    }

    private void loadMessages() {
        SharedprefStorage prefs = SharedprefStorage.getInstance(requireActivity());
        String folder = FOLDERS[Math.max(0, Math.min(submodule, FOLDERS.length - 1))];
        LoadingDialog.showLoading(requireActivity());
        new NotificationService(inboxParser, inboxCallback).getInboxMessages("GET_INBOX_MESSAGES_TAG",
                prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), folder,
                prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), 1,
                prefs.getValue(ScmAppSettings.utilities.getOffsetKey()),
                prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    private void showMessages(ArrayList<InboxDetailData> messages) {
        if (!isAdded()) return;
        messageList.removeAllViews();
        emptyText.setVisibility(messages == null || messages.isEmpty() ? View.VISIBLE : View.GONE);
        if (messages == null) return;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (final InboxDetailData message : messages) {
            TextView row = new TextView(requireActivity());
            row.setText(message.getSenderName() + "\n" + message.getSubject() + "\n" + message.getDate());
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof Notification_Screen) {
                        ((Notification_Screen) getActivity()).showEmailDetail(message.getMessageId(), submodule, message.getDate());
                    }
                }
            });
            messageList.addView(row);
        }
    }
}
