/*
 * Shows one notification message thread and lets the user move between messages, save, trash,
 * delete, put back or forward it. onCreate gets the application context, the preference store and
 * the label database. onCreateView wires the buttons, builds a NotificationService that reports to
 * responseListener, and asks for the message body. Responses are routed by tag:
 * "GET_MESSAGE_BODY_TAG" rebuilds the message rows, and "UPDATE_MESSAGE_DETAILS_TAG" applies the
 * action named in pendingAction. Prev/next navigation reads and changes the shared static
 * NotificationState.selectedPosition and NotificationState.notifications. Each action handler sets
 * pendingAction before it sends a request, because the callback reads that field.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.HtmlTextViewHelper.HtmlTextView;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import model.InboxDetailData;
import network.HttpRequestBuilder;
import network.MessageResponse;
import response.ApiResponse;
import app.notification2.NotificationService;
import app.util.AppLog;
import app.util.Utils;

/**
 * Detail screen for a single notification entry. Its state is split between instance fields
 * (current id, pending action, saved flag) and the static NotificationState list and position,
 * which are shared with the list screen.
 */
public class MessageDetailFragment extends ItemListFragment implements View.OnClickListener {
    // Global Variables.
    public TextView previousButton, backButton, forwardButton,
            saveButton, deleteButton, nextButton, putBackButton;
    public LinearLayout attachmentLayout;
    /**
     * Static, so every instance shares it. Each body response replaces it, and the forward button
     * reads element 0 for the reply's sender and subject.
     */
    public static ArrayList<InboxDetailData> messages = new ArrayList<InboxDetailData>();
    /**
     * Created in onCreateView with responseListener. Every request made through it comes back to
     * that listener with the tag it was sent with.
     */
    NotificationService messagePresenter;
    /**
     * This and the other per-row view fields are reassigned for every inflated message row. After
     * a load they refer to the last row.
     */
    HtmlTextView bodyView;
    final String contentUriBase = "content://com.solsavo.scm_mobile.utilities/";
    /**
     * Label lookup source. Each visible text is fetched with getConfigValue(key, userId).
     */
    private ScmDBHelper dbHelper32 = null;
    private SharedprefStorage prefs;
    /**
     * userId is filled from the language-code preference key. It is passed as the second argument
     * of every label lookup and into each service call.
     */
    private String userId, messageId = "";

    /**
     * Comes from the "moduleIndex" argument. Values 7 and 8 hide navigation and change the
     * put-back and delete behaviour. The value also indexes NotificationState.titles.
     */
    int moduleIndex = 0;
    private GlobalAccess appContext;

    // Global Variables.
    private TextView titleText, senderLabel, senderText, dateText, subjectText, receiverLabel,
            receiverText, timeText;
    /**
     * navLayout holds the previous/next controls and is hidden for modules 7 and 8. actionLayout
     * is shown only when the module title matches the Inbox or Saved label.
     */
    private RelativeLayout navLayout, actionLayout;

    /**
     * Receives one inflated row per message. It is cleared before each rebuild so rows from an
     * earlier message do not pile up.
     */
    private LinearLayout messageContainer;

    /**
     * This interface is used to listen the Network request Success/failure
     * response
     */
    private ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onError(String error, String tag) {

            LoadingDialog.hideLoading();
        }

        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // Success needs a response, a tag and isSuccess() to be true. Anything else falls to
            // the else branch, which shows the response's error message.
            if (response != null && tag != null && response.isSuccess()) {
                if (tag.equals("UPDATE_MESSAGE_DETAILS_TAG")) {
                    try {
                        LoadingDialog.hideLoading();

                        // The update reply is a JSON array string, and only the first object's
                        // "Updated" field is read. For example, [{"Updated":"1"}] with
                        // pendingAction "save" relabels the button as unsave and sets isSaved to
                        // true.
                        JSONArray messages = new JSONArray((String) response.getData());
                        String success = messages.optJSONObject(0).optString("Updated");
                        if (success.equalsIgnoreCase("1")) {
                            // pendingAction, set by the handler that sent the request, decides the
                            // UI change. Save and unsave only relabel the button. Trash, delete
                            // and the put-backs show a dialog whose OK pops the back stack and
                            // leaves this screen.
                            if (pendingAction.equalsIgnoreCase("save")) {
                                saveButton.setText(getResources().getString(R.string.unsave));
                                isSaved = true;
                            } else if (pendingAction.equalsIgnoreCase("unsave")) {
                                saveButton.setText(getResources().getString(R.string.save));
                                isSaved = false;
                            } else if (pendingAction.equalsIgnoreCase("trash")) {
                                showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_OfflineBillResid_lbl_MessageSend),
                                        userId));
                            } else if (pendingAction.equalsIgnoreCase("delete")) {
                                showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_OfflineBillResid_lbl_MessageSend),
                                        userId));
                            } else if (pendingAction.equalsIgnoreCase("trashputback")) {
                                showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_MessagePutBack),
                                        userId));

                            } else if (pendingAction.equalsIgnoreCase("savedputback")) {
                                showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_MessagePutBack),
                                        userId));
                                // After a saved message is put back, the put-back button is
                                // relabeled with the save text.
                                putBackButton.setText(getResources().getString(R.string.save));
                            }
                        } else {
                            // Any "Updated" value other than "1" leaves the UI unchanged and shows
                            // the localized error label.
                            ScmAppSettings.Companion.showMessageDialog(
                                    requireActivity(),
                                    dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_MessageError),
                                            userId));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (tag.equals("GET_MESSAGE_BODY_TAG")) {
                    try {
                        LoadingDialog.hideLoading();
                        // Unlike the update reply, the body reply's data is already a parsed
                        // MessageResponse object.
                        MessageResponse messageResponse = (MessageResponse) response.getData();

                        // Replaces the shared list and clears the container, so only the rows for
                        // the newly loaded message remain.
                        messages = messageResponse.getMessages();
                        messageContainer.removeAllViews();
                        // Visibility is recomputed from the shared position after each load, so it
                        // stays right after prev/next clicks.
                        if (NotificationState.selectedPosition == 0) {
                            previousButton.setVisibility(View.GONE);
                        } else {
                            previousButton.setVisibility(View.VISIBLE);
                        }
                        // Next shows only when a later notification exists. With 5 notifications,
                        // position 4 hides it and position 2 shows it. A position of 5 or more
                        // also hides it.
                        if (NotificationState.selectedPosition < NotificationState.notifications.size()) {
                            if (NotificationState.selectedPosition == NotificationState.notifications.size() - 1) {
                                nextButton.setVisibility(View.GONE);
                            } else {
                                nextButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            nextButton.setVisibility(View.GONE);
                        }
                        // Each message in the thread gets its own row, added to the container in
                        // list order.
                        if (messages.size() > 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                View child = View.inflate(requireActivity(), R.layout.adapter_notification_emailview, null);
                                senderLabel = (TextView) child.findViewById(R.id.sendernamemessage_tv);
                                senderText = (TextView) child.findViewById(R.id.messageentity_tv);
                                receiverLabel = (TextView) child.findViewById(R.id.recievername_tv);
                                receiverText = (TextView) child.findViewById(R.id.msg_tv);
                                dateText = (TextView) child.findViewById(R.id.dateandtime);
                                bodyView = (HtmlTextView) child.findViewById(R.id.messsagetext_html_tv);
                                subjectText = (TextView) child.findViewById(R.id.timeandsubject_tv);
                                timeText = (TextView) child.findViewById(R.id.timetext);
                                attachmentLayout = (LinearLayout) child.findViewById(R.id.attachment_clip);
                                // Rows are inflated after onCreateView translated the root, so
                                // each new row is translated on its own.
                                appContext.translateViews((ViewGroup) child);
                                // The time comes from the selected notification, not from the
                                // message, so every row in the thread shows the same time.
                                timeText.setText(NotificationState.notifications.get(
                                        NotificationState.selectedPosition).getTime());
                                AppLog.debug("Notification_individual_email_Fragment", "receiver details :"
                                        + messages.get(i).getReceiverName());
                                AppLog.debug("Notification_individual_email_Fragment", "sender details :"
                                        + messages.get(i).getSenderName());
                                // Both branches fill the row the same way: From and Sender labels
                                // from the config, and the sender and receiver names from the
                                // message.
                                if (messages.get(i).getIsReceived().equalsIgnoreCase("true")) {
                                    receiverLabel.setText(dbHelper32.getConfigValue(
                                            getString(R.string.ML_WorkOrderNotification_Lbl_From), userId));
                                    senderLabel.setText(dbHelper32.getConfigValue(
                                            getString(R.string.ML_WorkOrderNotification_Lbl_Sender), userId));
                                    senderText.setText(messages.get(i).getSenderName());
                                    receiverText.setText(messages.get(i).getReceiverName());
                                } else {
                                    receiverLabel.setText(dbHelper32.getConfigValue(
                                            getString(R.string.ML_WorkOrderNotification_Lbl_From), userId));
                                    senderLabel.setText(dbHelper32.getConfigValue(
                                            getString(R.string.ML_WorkOrderNotification_Lbl_Sender), userId));
                                    senderText.setText(messages.get(i).getSenderName());
                                    receiverText.setText(messages.get(i).getReceiverName());
                                }

                                // Each row overwrites the one shared save button and isSaved. With
                                // several messages, the last message's saved flag decides the
                                // button state.
                                if (messages.get(i).getIsSaved().equalsIgnoreCase("true")) {
                                    saveButton.setText(getResources().getString(R.string.unsave));
                                    isSaved = true;
                                } else {
                                    saveButton.setText(getResources().getString(R.string.save));
                                    isSaved = false;
                                }
                                subjectText.setText(messages.get(i).getSubject());
                                dateText.setText(messages.get(i).getDate());

                                String messageBody = messages.get(i).getBody();
                                // A blank or whitespace-only body gets an empty hint instead of
                                // HTML. A non-empty body is rendered as HTML and the view is
                                // disabled.
                                if (messageBody.trim().length() > 0) {
                                    bodyView.setHtml(messageBody, new HtmlTextView.DefaultImageGetter());
                                    bodyView.setEnabled(false);
                                } else {
                                    bodyView.setHint("");
                                }

                                // Shows this row's clip icon when one of the attachments has the
                                // message's attachmentId. The loop stops at the first match.
                                if (messages.get(i).getAttachments() != null
                                        && messages.get(i).getAttachments().size() > 0) {

                                    for (int j = 0; j < messages.get(i).getAttachments().size(); j++) {
                                        if (messages.get(i).getAttachments().get(j).getId()
                                                .equals(messages.get(i).getAttachmentId())) {
                                            // Copied into a final local so the anonymous listener
                                            // can capture the row index for showAttachments.
                                            final int position = i;
                                            attachmentLayout.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    showAttachments(position);
                                                }
                                            });

                                            attachmentLayout.setVisibility(View.VISIBLE);
                                            break;
                                        }

                                    }
                                }
                                // Shows the clip whenever the message has any attachments or any
                                // replies. It installs a listener equal to the one above, so the
                                // match check only matters for messages with neither.
                                if ((messages.get(i).getAttachments() != null
                                        && messages.get(i).getAttachments().size() > 0)
                                        || (messages.get(i).getReplies() != null
                                        && messages.get(i).getReplies().size() > 0)) {

                                    final int position = i;
                                    attachmentLayout.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            showAttachments(position);

                                        }
                                    });

                                    attachmentLayout.setVisibility(View.VISIBLE);
                                }

                                messageContainer.addView(child);

                            }
                        }
                    } catch (Exception ex) {


                    }

                }

            } else {
                // Error
                LoadingDialog.hideLoading();
                // Error path: shows the server's error message in an update alert.
                String errorMsg = response.getErrorMessage();
                Utils.showUpdateAlert(requireActivity(), errorMsg);
            }
        }

        @Override
        public void onJsonError(JSONException e, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String successCode, String message, int statusCode, ApiResponse response) {
            LoadingDialog.hideLoading();
            if (successCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {

                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else if (message.equals("UPDATE_MESSAGE_DETAILS_TAG")) {
                try {
                    LoadingDialog.hideLoading();

                    // Same pendingAction mapping as the success branch of onSuccess, kept in step
                    // with it.
                    if (pendingAction.equalsIgnoreCase("save")) {
                        saveButton.setText(getResources().getString(R.string.unsave));
                        isSaved = true;
                    } else if (pendingAction.equalsIgnoreCase("unsave")) {
                        saveButton.setText(getResources().getString(R.string.save));
                        isSaved = false;
                    } else if (pendingAction.equalsIgnoreCase("trash")) {
                        showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_OfflineBillResid_lbl_MessageSend),
                                userId));
                    } else if (pendingAction.equalsIgnoreCase("delete")) {
                        showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_OfflineBillResid_lbl_MessageSend),
                                userId));
                    } else if (pendingAction.equalsIgnoreCase("trashputback")) {
                        showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_MessagePutBack),
                                userId));

                    } else if (pendingAction.equalsIgnoreCase("savedputback")) {
                        showDialog(requireActivity(), dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_MessagePutBack),
                                userId));
                        putBackButton.setText(getResources().getString(R.string.save));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Here successCode is the text shown, rendered as HTML by showDialog.
                showDialog(requireActivity(), successCode);
            }
        }

    };
    /**
     * Names the action awaiting a server reply: "save", "unsave", "trash", "delete",
     * "trashputback" or "savedputback". Handlers set it before sending, and the update callbacks
     * read it. The empty start value matches no branch.
     */
    private String pendingAction = "";
    /**
     * Mirrors the save button label. The save handler reads it to choose between saving ("1") and
     * unsaving ("0").
     */
    private boolean isSaved = false;

    /**
     * This function is used to load message body from Service
     *
     * @param messageId useridsourceentity mfmasterdata messageid
     */
    private void loadMessageBody(String messageId) {
        // The shown message is the one the actions (save, delete, reply) and a reload apply to.
        this.messageId = messageId;
        // Writing the id back into the arguments means a view rebuilt by onCreateView, for example
        // after returning from the back stack, loads the most recently shown message. The fragment
        // must have been given arguments.
        getArguments().putString("messageid", messageId);

        if (messages.isEmpty()) {
            messages.clear();
        }
        // The loading dialog stays up until responseListener handles the "GET_MESSAGE_BODY_TAG"
        // reply or an error.
        LoadingDialog.showLoading(requireActivity());
        // Sends account number, message id, userId, stored user id and offset. The reply comes
        // back under the body tag.
        messagePresenter.getMessageBody("GET_MESSAGE_BODY_TAG",
                prefs.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), messageId,
                userId, prefs.getValue(ScmAppSettings.Companion.getUserIdKey()),
                prefs.getValue(ScmAppSettings.Companion.getOffsetKey()));

    }

    /**
     * This method used for updateMessageDetails
     *
     * @param userIdSourceEntityMfmasterdataMessageid userIdSourceEntityMfmasterdataMessageid
     * @param draft                                   draft
     * @param trash                                   trash
     * @param read                                    read
     * @param isSaved                                 isSaved
     * @param delete                                  delete
     */
    private void updateMessageDetails(String userIdSourceEntityMfmasterdataMessageid,
                                      String draft, String trash, String read, String isSaved,
                                      String delete) {
        // Callers put a value only in the slot for their action and pass "" in the rest. For
        // example, a trash sends trash="1", a read mark sends read="1", and a saved put-back sends
        // isSaved="0".
        LoadingDialog.showLoading(requireActivity());
        // Also sends the stored session code and user id. The reply comes back under
        // "UPDATE_MESSAGE_DETAILS_TAG" and is matched against pendingAction.
        messagePresenter.updateMessageDetails("UPDATE_MESSAGE_DETAILS_TAG",
                prefs.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()),
                userIdSourceEntityMfmasterdataMessageid, draft, trash, read, isSaved, delete,
                userId, prefs.getValue(ScmAppSettings.Companion.getSessionCodeKey()),
                prefs.getValue(ScmAppSettings.Companion.getUserIdKey()));

    }

    /**
     * Shows an HTML message with localized title and OK labels looked up by the stored language
     * code. OK also pops the back stack of the hosting Notification_Screen, so context must be
     * that activity or the cast fails.
     */
    private void showDialog(Context con, String successCode) {
        final Context context = con;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        String languageCode = SharedprefStorage.getInstance(context).getValue(
                ScmAppSettings.Companion.getLanguageCodeKey());
        String buttonLabel = ScmDBHelper.getInstance(context).getConfigValue(
                context.getResources().getString(R.string.MOBI_LBL_OK), languageCode);
        // An empty lookup result falls back to fixed English text. The title below is handled the
        // same way.
        if (buttonLabel.isEmpty()) {
            buttonLabel = "Ok";
        }
        String messageLabel = ScmDBHelper.getInstance(context).getConfigValue(
                context.getResources().getString(R.string.MOBI_LBL_MESSAGE), languageCode);
        if (messageLabel.isEmpty()) {
            messageLabel = "Message";
        }
        dialogBuilder.setTitle(messageLabel);
        dialogBuilder.setMessage(Html.fromHtml(successCode)).setCancelable(true)
                .setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing and then popping the back stack returns the user to the
                        // screen before this one once the action is confirmed.
                        dialog.dismiss();
                        ((Notification_Screen) context).getSupportFragmentManager().popBackStack();

                    }
                });
        final AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The application object must be a GlobalAccess. Any failure here is only printed and
            // leaves the fields null for the later view code.
            appContext = (GlobalAccess) requireActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper32 = ScmDBHelper.getInstance(requireActivity());
            // userId is read from the language-code preference key, and that value drives every
            // label lookup in this fragment.
            userId = prefs.getValue(ScmAppSettings.Companion.getLanguageCodeKey());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_emails_listoverview, container, false);
        // Translates the static root layout. Message rows are translated separately when they are
        // built.
        appContext.translateViews((ViewGroup) rootView);
        try {

            // The presenter must exist before loadMessageBody runs further down.
            messagePresenter = new NotificationService(new HttpRequestBuilder(), responseListener);
            titleText = (TextView) rootView.findViewById(R.id.title_tv);
            backButton = (TextView) rootView.findViewById(R.id.btn_back);
            messageContainer = (LinearLayout) rootView.findViewById(R.id.containerLayout);
            navLayout = (RelativeLayout) rootView.findViewById(R.id.view_payment_switch_layout);
            actionLayout = (RelativeLayout) rootView.findViewById(R.id.action_layout);
            previousButton = (TextView) rootView.findViewById(R.id.show_previous);
            nextButton = (TextView) rootView.findViewById(R.id.show_next);
            forwardButton = (TextView) rootView.findViewById(R.id.detailedview_forward_text);
            saveButton = (TextView) rootView.findViewById(R.id.detailedview_save_text);
            putBackButton = (TextView) rootView.findViewById(R.id.detailedview_putback_text);
            deleteButton = (TextView) rootView.findViewById(R.id.detailedview_delete_text);
            // Requires arguments with "messageid" and "moduleIndex". A missing moduleIndex reads
            // as 0, the Bundle default for int.
            messageId = getArguments().getString("messageid");
            moduleIndex = getArguments().getInt("moduleIndex");
            String title = (String) NotificationState.titles.get(moduleIndex);
            titleText.setText(title);

            // Modules 7 and 8 hide previous/next, so the put-back handler can use the fixed
            // selected position for them.
            if (moduleIndex == 7 || moduleIndex == 8) {
                navLayout.setVisibility(View.GONE);
            } else {
                navLayout.setVisibility(View.VISIBLE);
            }
            // The action bar shows only when the module title equals the localized Inbox or Saved
            // label. For Inbox, the put-back button shows the unsave text.
            if (((String) NotificationState.titles.get(moduleIndex)).equalsIgnoreCase(
                    dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_Inbox), userId))
                    || ((String) NotificationState.titles.get(moduleIndex)).equalsIgnoreCase(
                    dbHelper32.getConfigValue(
                            getString(R.string.ML_Notification_Label_Saved), userId))) {
                actionLayout.setVisibility(View.VISIBLE);

                if (((String) NotificationState.titles.get(moduleIndex)).equalsIgnoreCase(
                        (dbHelper32.getConfigValue(
                                getString(R.string.ML_Notification_Label_Inbox), userId)))) {
                    putBackButton.setText(getResources().getString(R.string.unsave));
                }
            } else {
                actionLayout.setVisibility(View.GONE);

            }
            // Without a connection, no request is made and the rows stay empty. The activity shows
            // its network error instead.
            if (Utils.isNetworkConnected(requireActivity())) {

                loadMessageBody(messageId + "");
            } else {

                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            }
            // Only back and put-back go through this fragment's onClick. The other buttons get
            // their own listeners below.
            backButton.setOnClickListener(this);
            putBackButton.setOnClickListener(this);

            // Moves one step back in the shared list, loads that message and marks it read with
            // read="1". For example, position 3 becomes 2, and both requests use the id at index
            // 2.
            previousButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Stepping back always leaves a later entry, so next is shown first.
                        nextButton.setVisibility(View.VISIBLE);
                        if (NotificationState.selectedPosition == 0) {
                            previousButton.setVisibility(View.GONE);
                        } else {
                            if (NotificationState.selectedPosition > 0) {

                                NotificationState.selectedPosition = NotificationState.selectedPosition - 1;

                                previousButton.setVisibility(View.VISIBLE);

                                if (Utils.isNetworkConnected(requireActivity())) {
                                    loadMessageBody(NotificationState.notifications.get(NotificationState.selectedPosition).getMessageId());
                                    updateMessageDetails(
                                            NotificationState.notifications.get(NotificationState.selectedPosition).getMessageId(),
                                            "", "", "1", "", "");
                                } else {

                                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                                }

                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Moves one step forward, loads that message and marks it read. For example, with 5
            // entries, position 3 becomes 4, and the body reply then hides next because 4 is the
            // last index.
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        previousButton.setVisibility(View.VISIBLE);
                        // At the last index only the button is hidden. The position does not
                        // change and nothing is requested.
                        if (NotificationState.selectedPosition == NotificationState.notifications
                                .size() - 1) {
                            nextButton.setVisibility(View.GONE);
                        } else {
                            if (NotificationState.selectedPosition < NotificationState.notifications
                                    .size()) {
                                NotificationState.selectedPosition = NotificationState.selectedPosition + 1;
                                AppLog.debug("Notification_individual_email_Fragment", "selected position :"
                                        + NotificationState.selectedPosition);
                                nextButton.setVisibility(View.VISIBLE);
                                if (Utils.isNetworkConnected(requireActivity())) {
                                    loadMessageBody(NotificationState.notifications.get(NotificationState.selectedPosition).getMessageId());
                                    updateMessageDetails(NotificationState.notifications.get(NotificationState.selectedPosition).getMessageId(), "",
                                            "", "1", "", "");
                                } else {

                                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Opens the reply screen for the current messageId, using the first message's sender
            // and subject. An empty list throws, and the exception is caught and printed.
            forwardButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ((Notification_Screen) requireActivity())
                                .showReplyScreen(messageId, messages.get(0).getSenderName(), messages
                                        .get(0).getSubject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Toggles the saved state. With isSaved true it sends "0" and records "unsave",
            // otherwise it sends "1" and records "save". The update callback then relabels the
            // button.
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        String isSaved = "1";
                        pendingAction = "save";
                        if (MessageDetailFragment.this.isSaved) {
                            isSaved = "0";
                            pendingAction = "unsave";
                        } else {
                            isSaved = "1";
                            pendingAction = "save";
                        }
                        String userIdSourceEntityMfmasterdataMessageid = "" + messageId;

                        if (Utils.isNetworkConnected(requireActivity())) {
                            updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "", "", isSaved, "");
                        } else {

                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Module 8 records a permanent delete, and every other module records a move to trash.
            // Nothing is sent until the user confirms in the dialog.
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (moduleIndex == 8) {
                            pendingAction = "delete";
                        } else {
                            pendingAction = "trash";

                        }
                        final String messageAlert = dbHelper32.getConfigValue(getString(R.string.ML_Notification_Label_TrashAlert), userId);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                        dialogBuilder.setTitle(dbHelper32.getConfigValue(getString(R.string.MOBI_LBL_MESSAGE), userId));
                        dialogBuilder.setMessage(Html.fromHtml(messageAlert)).setCancelable(false).setPositiveButton(getDbHelper().getConfigValue("ML_EFFICIENCY_Yes", getLanguageCode()), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                String userIdSourceEntityMfmasterdataMessageid = "" + messageId;
                                // Trash sends "1" in the trash slot, and delete sends "1" in the
                                // delete slot. The confirmation callback later shows the result
                                // dialog.
                                if (pendingAction.equalsIgnoreCase("trash")) {
                                    updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "1", "", "", "");
                                } else if (pendingAction.equalsIgnoreCase("delete")) {
                                    updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "", "", "", "1");
                                }

                            }
                        }).setNegativeButton(getDbHelper().getConfigValue("ML_CustomerRegistration_rdb_Poolno", getLanguageCode()), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // Not cancelable, so the user must pick Yes or No.
                        final AlertDialog alert = dialogBuilder.create();
                        alert.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
        // Runs after the try block, so the toolbar is styled even if a resource lookup failed
        // above.
        SCMUtils.setToolBarBackground(rootView.findViewById(R.id.headerMainLayout), requireActivity());
        return rootView;
    }

    /**
     * Handles only the back and put-back buttons. Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                try {
                    ((Notification_Screen) requireActivity()).onBackPressed();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Put-back uses the id of the selected notification in the shared list, not messageId.
            // Module 8 restores from trash with trash="0". Module 7 unsaves with isSaved="0".
            case R.id.detailedview_putback_text:
                try {
                    if (moduleIndex == 8) {
                        pendingAction = "trashputback";

                    }
                    if (moduleIndex == 7) {
                        pendingAction = "savedputback";
                        String userIdSourceEntityMfmasterdataMessageid = NotificationState.notifications
                                .get(NotificationState.selectedPosition).getMessageId()
                                + "";
                        if (Utils.isNetworkConnected(requireActivity())) {
                            updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "", "", "0", "");
                        } else {

                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        }

                        // This break leaves the switch, so the general put-back path below runs
                        // only for modules other than 7.
                        break;
                    }
                    String userIdSourceEntityMfmasterdataMessageid = NotificationState.notifications
                            .get(NotificationState.selectedPosition).getMessageId()
                            + "";
                    // For other modules pendingAction keeps whatever an earlier action set. A
                    // request is sent only if it names one of the two put-back actions.
                    if (Utils.isNetworkConnected(requireActivity())) {
                        if (pendingAction.equalsIgnoreCase("trashputback")) {
                            updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "0", "", "", "");
                        } else if (pendingAction.equalsIgnoreCase("savedputback")) {
                            updateMessageDetails(userIdSourceEntityMfmasterdataMessageid, "", "", "", "0", "");

                        }
                    } else {

                        ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

}
