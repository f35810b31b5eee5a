/*
 * Shows a reply screen for a notification message: every message in MessageDetailFragment.messages
 * becomes a read-only row, and below them sit a reply form and an optional photo or video
 * attachment. Picking media goes through a permission check and CameraOperationActivity;
 * onActivityResult then stores the file path and sets the application-wide globalAccess.offline
 * flag. When that flag is set, the send button first uploads the file in AttachmentEncodeTask and
 * sends the reply when the upload finishes; otherwise it sends text only. Replies go through
 * NotificationService, and responseListener reacts to the "MSG_REPLY_TAG" result with a "sent"
 * alert that leaves the screen. onCreate must run before onCreateView, which must run before any
 * send.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import network.HttpRequestBuilder;
import app.notification2.NotificationService;
import response.ApiResponse;
import app.account3.WebServices;
import app.util.AppLog;
import app.util.Utils;

import java.io.File;

import org.json.JSONException;

/**
 * Implements PermissionCallback so that the host activity's permission request can report back to
 * this fragment; a grant opens showAttachmentPicker.
 */
public class NotificationReplyFragment extends ItemListFragment implements PermissionCallback {

public Button sendButton;

/**
 * Application object that holds the offline flag. Here the flag means "a media result arrived and
 * must be uploaded before sending", and it is cleared on removal, on gallery choice, after a send
 * starts and in onDestroy.
 */
private GlobalAccess globalAccess;
private SharedprefStorage prefStorage;
private ScmDBHelper dbHelper;
/**
 * Read once in onCreate and passed to every getConfigValue lookup for translated labels; it is
 * also sent with the reply.
 */
private String languageCode;
public TextView attachLabel;
public TextView removeAttachLabel;
public TextView helpLabel;
public TextView cancelLabel;
private Button backButton;
private TextView titleView, sendToView, messageBodyView, dateView, headerView, subjectView, senderView;
private TextView fileNameView;
private LinearLayout itemsLayout;

/**
 * Stays "" until onCreateView reads the "messageid" argument; sendReply prefixes it with "" before
 * use.
 */
private String messageId = "";
private String sendTo = "";
private String subject = "";
/**
 * Local path of the chosen media; the upload, the preview popup and onConfigurationChanged all
 * read it, and confirming removal resets it to "".
 */
private String filePath = "";
private String fileName;
public LinearLayout attachmentLayout;
private ImageView attachmentImage;
private ImageView previewImage;
/**
 * Bitmap recycled when the "sent" alert is confirmed and again in onConfigurationChanged before a
 * new one is decoded into it.
 */
private Bitmap thumbBitmap;
/**
 * Only resized by onConfigurationChanged, and only when it is non-null and showing;
 * fullscreenDialog is checked before sideDialog.
 */
private Dialog fullscreenDialog;
private Dialog sideDialog;
private EditText bodyEdit;
private EditText subjectEdit;
private TextView backLabel;
/**
 * Upload result sent as the attachment parameter of the reply; "" means the reply carries no
 * attachment.
 */
private String encodedAttachment;
/**
 * Latitude and longitude come from the camera result extras and travel with the reply; the
 * text-only send path clears them first.
 */
private String latitude;
private String longitude;
/**
 * Receives every NotificationService callback; the url argument carries the tag that sendReply
 * passed in, so only "MSG_REPLY_TAG" results trigger the success alert.
 */
private ApiCallback responseListener;

/**
 * Built in onCreateView with responseListener, so sendReply only works once the view has been
 * created.
 */
NotificationService messageSender;

public NotificationReplyFragment() {
    this.fullscreenDialog = null;
    this.encodedAttachment = "";
    this.latitude = "";
    this.longitude = "";
    this.thumbBitmap = null;
    this.dbHelper = null;
    // The listener must hide the loading dialog that sendReply or AttachmentEncodeTask showed on
    // every path, or the spinner stays on screen.
    this.responseListener = new ApiCallback() {
        @Override
        public void onError(String responseBody, String url) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String rawResponse, String url, int responseCode, ApiResponse parsedResponse) {
            LoadingDialog.hideLoading();

            // A network-error marker (compared ignoring case) is handed to the host, cast to
            // BaseActivity, for its standard network message.
            if (rawResponse.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity)getHostActivity()).postNetworkError(getHostActivity());
            } else if (url.equals("MSG_REPLY_TAG")) {
                // Same success alert as onSuccess: a non-cancelable dialog whose single button is
                // the only way out of the screen.
                try {
                    LoadingDialog.hideLoading();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

                    // Dialog title and texts are fetched from the config table by the resource
                    // string used as a key, in the current language.
                    builder.setCustomTitle(Utils.createStyledTextView(getHostActivity(), dbHelper.getConfigValue(getResString(R.string.label_Alert),
                            languageCode)));
                    builder.setMessage(dbHelper.getConfigValue(getResString(R.string.label_MessageSent), languageCode)).setCancelable(
                            false).setPositiveButton(dbHelper.getConfigValue(getResString(R.string.Click_OK), languageCode),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Clears the attachment fields, goes back, then dismisses
                                        // and recycles the thumbnail bitmap; exceptions here are
                                        // only printed.
                                        encodedAttachment = "";
                                        latitude = "";
                                        longitude = "";
                                        getHostActivity().onBackPressed();
                                        dialog.dismiss();

                                        if (thumbBitmap != null)
                                            thumbBitmap.recycle();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    Dialog alert = builder.create();
                    alert.show();

                    // The message TextView is looked up after show(), because AlertDialog creates
                    // its content views only when it is shown; it is then restyled with a
                    // dimension in pixels and centered.
                    TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getHostActivity().getResources().getDimension(R.dimen.login_calling_code));
                    messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Responses with any other tag have their raw text shown in an update alert.
                Utils.showUpdateAlert(getHostActivity(), rawResponse);
            }
        }

        @Override
        public void onSuccess(ApiResponse rawResponse, String url) {

            // A null tag, a null response or a response not marked successful hides the spinner
            // and shows the response's error message.
            if (rawResponse == null || url == null || !rawResponse.isSuccess()) {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getHostActivity(), rawResponse.getErrorMessage());
                return;
            }

            // Only the reply tag is handled; successful responses with other tags leave the
            // spinner to be hidden elsewhere.
            if (url.equals("MSG_REPLY_TAG")) {
                try {
                    LoadingDialog.hideLoading();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
                    builder.setCustomTitle(Utils.createStyledTextView(getHostActivity(), dbHelper.getConfigValue(getResString(R.string.label_Alert),languageCode)));
                    builder.setMessage(dbHelper.getConfigValue(getResString(R.string.label_MessageSent), languageCode)).setCancelable(false).setPositiveButton(dbHelper.getConfigValue(getResString(R.string.Click_OK), languageCode), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        encodedAttachment = "";
                                        latitude = "";
                                        longitude = "";
                                        getHostActivity().onBackPressed();
                                        dialog.dismiss();
                                        if (thumbBitmap != null)
                                            thumbBitmap.recycle();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    Dialog alert = builder.create();
                    alert.show();

                    TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getHostActivity().getResources().getDimension(R.dimen.login_calling_code));
                    messageView.setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onJsonError(JSONException exception, String url) {
            LoadingDialog.hideLoading();
        }
    };
}

/**
 * Shows the loading dialog and sends the reply with the account number, session code and user id
 * from preferences, plus the current attachment and location fields, so callers must set or clear
 * those fields first.
 */
private void sendReply(String msgId, String msgBody) {

    LoadingDialog.showLoading(getHostActivity());
    // Turns line breaks into HTML breaks; the alternation tries "\r\n" first, so "a\r\nb\nc"
    // becomes "a<br />b<br />c", and a lone "\r" is left as is.
    msgBody = msgBody.replaceAll("(\r\n|\n)", "<br />");
    // The first argument is the tag that comes back as url in responseListener.
    messageSender.replyToMessage("MSG_REPLY_TAG", prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), msgId, msgBody, encodedAttachment,
            latitude, longitude, prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()), languageCode,
            prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
}


@Override
public void onAttach(Context activity) {
    super.onAttach(activity);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
        globalAccess = (GlobalAccess) getHostActivity().getApplicationContext();
        prefStorage = SharedprefStorage.getInstance(getHostActivity());
        dbHelper = ScmDBHelper.getInstance(getHostActivity());
        languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
    } catch(Exception e) {
        e.printStackTrace();
    }
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View currentView = inflater.inflate(R.layout.activity_notification_reply_fragment, container,false);


    try {
        // "messageid" has no default, unlike "sendto" and "subject", which fall back to "".
        messageId = getArgs().getString("messageid");
        sendTo = getArgs().getString("sendto", "");
        subject = getArgs().getString("subject", "");
        messageSender = new NotificationService(new HttpRequestBuilder(), responseListener);
        itemsLayout = (LinearLayout) currentView.findViewById(R.id.itemsLayout);
        bodyEdit = (EditText) currentView.findViewById(R.id.inside_main);
        subjectEdit = (EditText) currentView.findViewById(R.id.notification_subject);
        sendButton = (Button) currentView.findViewById(R.id.save_changes_button);
        attachLabel = (TextView) currentView.findViewById(R.id.attachFile);
        removeAttachLabel = (TextView) currentView.findViewById(R.id.forword);
        helpLabel = (TextView) currentView.findViewById(R.id.customFooter_helpLabel);
        attachmentImage = (ImageView) currentView.findViewById(R.id.messageImage);
        fileNameView = (TextView) currentView.findViewById(R.id.fileName);
        cancelLabel = (TextView) currentView.findViewById(R.id.customFooter_cancelLabel);
        backLabel = (TextView) currentView.findViewById(R.id.backText);
        sendToView = (TextView) currentView.findViewById(R.id.sendToText);
        backButton = ((Button) currentView.findViewById(R.id.notification_backBtn));
        // Back button is tinted a fixed grey.
        SCMUtils.setViewBackgroundColor(backButton, "#999999");

        // Hidden until a media result arrives in onActivityResult.
        attachmentImage.setVisibility(View.GONE);

        // Each message inflates its own row; the row view fields are reassigned on each pass, so
        // after the loop they point at the last row's views.
        if (MessageDetailFragment.messages.size() > 0) {
            for (int x = 0; x < MessageDetailFragment.messages.size(); x++) {
                final View view = View.inflate(getHostActivity(), R.layout.arr_message_text, null);
                senderView = (TextView) view.findViewById(R.id.msgTitle);
                titleView = (TextView) view.findViewById(R.id.senderNameText);
                dateView = (TextView) view.findViewById(R.id.timeStampText);
                messageBodyView = (TextView) view.findViewById(R.id.textView4);
                subjectView = (TextView) view.findViewById(R.id.messageText);
                attachmentLayout = (LinearLayout) view.findViewById(R.id.attachment_layout);
                headerView = (TextView) view.findViewById(R.id.notification_title);
                // Every row gets the same header: the title of the inbox message stored under
                // NotificationState.selectedMessageKey.
                headerView.setText(NotificationState.inboxMessages.get(NotificationState.selectedMessageKey).getTitle());

                try {
                    // Both branches set the same "from" label and sender, so the read flag does
                    // not change the row.
                    if (MessageDetailFragment.messages.get(x).getReadFlag().equalsIgnoreCase("true")) {

                        senderView.setText(dbHelper.getConfigValue(getResString(R.string.msgmgr_from), languageCode));
                        titleView.setText(MessageDetailFragment.messages.get(x).getSender());
                    } else {

                        senderView.setText(dbHelper.getConfigValue(getResString(R.string.msgmgr_from), languageCode));
                        titleView.setText(MessageDetailFragment.messages.get(x).getSender());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                subjectView.setText(MessageDetailFragment.messages.get(x).getSubject());

                try {
                    // The date string is shown exactly as stored; the catch branch sets the same
                    // value.
                    String date = MessageDetailFragment.messages.get(x).getDate();
                    dateView.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateView.setText(MessageDetailFragment.messages.get(x).getDate());
                }

                String htmlString = MessageDetailFragment.messages.get(x).getBody();

                // Bodies whose trimmed length is 0 or 1 show only an empty hint; longer ones are
                // parsed as HTML and shown as plain text, so "<b>Hi</b>" becomes "Hi".
                if (htmlString.trim().length() > 1) {
                    AppLog.debug("Notification_reply_fragment","msgbody: " + htmlString );
                    htmlString = Html.fromHtml(htmlString).toString();
                    messageBodyView.setText(htmlString);
                    messageBodyView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    messageBodyView.setHint("");
                }

                // A row is clickable when its attachment list is non-empty or its URL list is
                // non-null and non-empty; otherwise the attachment area is hidden.
                if (MessageDetailFragment.messages.get(x).getAttachmentList().size() > 0 || (MessageDetailFragment.messages.get(x).getAttachmentUrls() != null && MessageDetailFragment.messages.get(x).getAttachmentUrls().size() > 0)) {

                    // Copies the loop index into a final local so each click listener keeps its
                    // own row position.
                    final int position = x;
                    attachmentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            showDialog(position);
                        }

                    });
                } else {
                    attachmentLayout.setVisibility(View.GONE);
                }
                itemsLayout.addView(view);
            }
        }

        // The back button, the back label and the cancel label all ask the host, cast to
        // Notification_Screen, to go back; a failed cast is caught and printed.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((Notification_Screen) getHostActivity()).onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        backLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((Notification_Screen) getHostActivity()).onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Prefills recipient and subject from the arguments, using "" when they are absent.
        sendToView.setText(sendTo);
        subjectEdit.setText(subject);

        // Long-pressing the attachment preview asks for confirmation before removing it; returning
        // false reports the long press as not consumed.
        attachmentImage.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                try {
                    confirmRemoveAttachment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        // Tapping the preview opens a popup showing the file at filePath.
        attachmentImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Utils.showMediaDialog(getHostActivity(), R.layout.popup_image_layout, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Asks the host to check the camera permission. If it is already granted the host's camera
        // choice dialog opens at once; otherwise the result comes back through onGranted, onDenied
        // or onNeverAskAgain.
        attachLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(((Notification_Screen)getHostActivity()).checkAndRequestPermissions(getHostActivity(),
                        new String[]{ScmAppSettings.utilities.getCameraPermission()},
                        NotificationReplyFragment.this,
                        "",
                        new FragmentCallbackHolder(null, PermissionActivity.PermissionType.PIC_IMAGE))){
                    ((BaseActivity)getHostActivity()).showCameraChoiceDialog(getHostActivity());
                }
            }
        });

        // Drops the uploaded attachment and file name and resets the flag before opening the
        // gallery dialog, so a new pick starts from an empty attachment.
        removeAttachLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    encodedAttachment = "";
                    fileName = "";
                    globalAccess.offline = false;
                    ((BaseActivity)getHostActivity()).showGalleryDialog(getHostActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The help label shows a translated explanatory message.
        helpLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScmAppSettings.utilities.showMessageDialog(
                            getHostActivity(),dbHelper.getConfigValue(getResString(R.string.label_MessageToCustomer),
                                    languageCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Send hides the keyboard, rejects an empty body and then picks a path: upload first when
        // a media result is pending, or send text only.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideKeyboard();

                    // A body that is empty after trimming shows a translated prompt and nothing is
                    // sent.
                    if (bodyEdit.getText().toString().trim().equalsIgnoreCase("")) {
                        ScmAppSettings.utilities.showMessageDialog(getHostActivity(),
                                dbHelper.getConfigValue(getResString(R.string.msgmgr_entet_reply), languageCode));
                    } else if (bodyEdit.getText().toString().trim().equalsIgnoreCase("")) {
                        return;
                    } else {
                        // The flag is true only after a RESULT_OK media result, so this branch
                        // uploads filePath before sending.
                        if (globalAccess.offline == true) {
                            AttachmentEncodeTask encodeTask = new AttachmentEncodeTask();
                            // The context must be set before execute(), because onPreExecute uses
                            // it to show the loading dialog.
                            encodeTask.context = getHostActivity();
                            encodeTask.execute();
                            // Cleared right after execute() returns, while the upload is still
                            // running, so a second tap takes the text-only path.
                            globalAccess.offline = false;
                        } else {
                            // Text-only path: the attachment and location are cleared so sendReply
                            // sends none of them.
                            encodedAttachment = "";
                            latitude = "";
                            longitude = "";
                            sendReply("" + messageId, bodyEdit.getText().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancelLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((Notification_Screen) getHostActivity()).onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Applies translations to every view in the inflated tree.
        globalAccess.translateViews((ViewGroup) currentView);
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Runs outside the try, so the toolbar is styled even when setup failed partway.
    SCMUtils.setToolBarBackground(currentView.findViewById(R.id.toolbarLayout),getHostActivity());
    return currentView;
}

@Override
public void onDestroy() {
    super.onDestroy();
    try {
        globalAccess.offline = false;
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Hides the soft keyboard using the window token of the host's decor view.
 */
public void hideKeyboard() {
    InputMethodManager inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(getHostActivity().getWindow().getDecorView().getWindowToken(), 0);
}

/**
 * Shows a cancelable choice dialog. The positive button starts CameraOperationActivity with action
 * "video" and request code 22, and the neutral button starts it with action "camera" and request
 * code 11; both results come back to onActivityResult.
 */
public void showAttachmentPicker() {
    try {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

        builder.setCustomTitle(Utils.createStyledTextView(getHostActivity(), getDbHelper().getConfigValue(getResString(R.string.attachment),
                getLanguageCode())));
        builder.setMessage(dbHelper.getConfigValue(getResString(R.string.label_NoAttachment), languageCode))
                .setCancelable(true)
                .setPositiveButton(dbHelper.getConfigValue(getResString(R.string.label_video), languageCode),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "video");
                                bundle.putString("storage",ScmAppSettings.utilities.getExternalLinkKey());
                                bundle.putString("videoname", "");
                                Intent i = new Intent(getIntentContext(), CameraOperationActivity.class);
                                i.putExtras(bundle);
                                startActivityForResult(i, 22);
                            }
                        }).setNeutralButton(dbHelper.getConfigValue(getResString(R.string.label_YesAttachment), languageCode), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Bundle bundle = new Bundle();
                bundle.putString("action", "camera");
                bundle.putString("storage", ScmAppSettings.utilities.getExternalLinkKey());
                bundle.putString("imagename", "");
                Intent i = new Intent(getIntentContext(), CameraOperationActivity.class);
                i.putExtras(bundle);
                startActivityForResult(i, 11);
            }
        });

        Dialog alert = builder.create();
        // The dialog can be dismissed by the back key or by a touch outside it, and then nothing
        // is launched.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getHostActivity().getResources().getDimension(R.dimen.login_calling_code));
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Inner task that shows the spinner on the UI thread, uploads the file in the background, and
 * hands the result back on the UI thread to sendEncodedAttachment, which sends the reply.
 */
public class AttachmentEncodeTask extends AsyncTask<Void, Void, String> {
    protected Context context;

    @Override
    protected void onPreExecute() {
        LoadingDialog.showLoading(context);
    }

    @Override
    protected void onPostExecute(final String result) {
        sendEncodedAttachment(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return encodeAttachment(params);
    }

    /**
     * Waits two seconds, then returns "" if interrupted, if there is no network or if the upload
     * throws; otherwise returns the upload result. For example, filePath "/x/IMG_1.jpg" gives the
     * name "IMG_1.jpg", which is used to build the "Notification" upload URL.
     */
    protected String encodeAttachment(Void[] params) {
        String result = "";

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return result;
        }
        if (!Utils.isNetworkConnected(getHostActivity())) {
            return result;
        }

        try {
            File ff = new File(filePath);
            String fname = ff.getName();

            String serviceUrl = Utils.buildSecureImageUrl(fname, "Notification");
            result = WebServices.uploadImage(serviceUrl, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hides the spinner; a result of "" or "null" (ignoring case) shows a failure message and
     * nothing is sent. Because the send click already cleared the flag, the next tap sends text
     * only.
     */
    protected void sendEncodedAttachment(String encodedImage) {
        try {
            LoadingDialog.hideLoading();

            if (encodedImage.equalsIgnoreCase("") || encodedImage.equalsIgnoreCase("null")) {
                ScmAppSettings.utilities.showMessageDialog(getHostActivity(),dbHelper.getConfigValue(getResString(R.string.msgmgr_attachment_failed),
                        languageCode));
            } else {
                // Stores the upload result so sendReply sends it as the attachment.
                encodedAttachment = encodedImage;
                globalAccess.offline = false;
                sendReply("" + messageId, bodyEdit.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/**
 * Applies a photo result: reads the extras "filePath", "filename", "lattitude" (keys as spelled)
 * and "longitude", shows the file name and loads the image from the file into the preview with
 * Picasso.
 */
private void applyPhotoResult(Bundle bundle) {
    try {
        filePath = bundle.getString("filePath");
        fileName = bundle.getString("filename");
        latitude = bundle.getString("lattitude");
        longitude = bundle.getString("longitude");
        fileNameView.setVisibility(View.VISIBLE);
        fileNameView.setText(fileName);
        attachmentImage.setVisibility(View.VISIBLE);

        Picasso.get().load(Uri.fromFile(new File(filePath))).into(attachmentImage);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Applies a video result whose thumbnail comes as a Bitmap parcelable under "video_thumb_bm"; the
 * location keys are the same as for photos.
 */
private void applyVideoBitmapResult(Bundle bundle) {
    try {
        filePath = bundle.getString("filePath");
        fileName = bundle.getString("filename");
        Bitmap thumb = bundle.getParcelable("video_thumb_bm");
        latitude = bundle.getString("lattitude");
        longitude = bundle.getString("longitude");
        bundle.getString("video_thumb_path");
        fileNameView.setVisibility(View.VISIBLE);
        fileNameView.setText(fileName);
        attachmentImage.setVisibility(View.VISIBLE);
        attachmentImage.setImageBitmap(thumb);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Applies a video result whose thumbnail is a file at "video_thumb_path", loaded into the preview
 * with Picasso.
 */
private void applyVideoThumbResult(Bundle bundle) {
    try {
        filePath = bundle.getString("filePath");
        fileName = bundle.getString("filename");
        String thumbPath = bundle.getString("video_thumb_path");
        latitude = bundle.getString("lattitude");
        longitude = bundle.getString("longitude");
        fileNameView.setVisibility(View.VISIBLE);
        fileNameView.setText(fileName);
        attachmentImage.setVisibility(View.VISIBLE);

        Picasso.get().load(Uri.fromFile(new File(thumbPath))).into(attachmentImage);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Non-cancelable confirmation dialog. Remove clears the flag, path, attachment and location and
 * hides the preview, so the next send is text only; No only dismisses it. The file name view stays
 * visible but empty.
 */
private void confirmRemoveAttachment() {
    try {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setCustomTitle(Utils.createStyledTextView(getHostActivity(), getDbHelper().getConfigValue(getResString(R.string.label_Alert),
                getLanguageCode())));
        builder.setMessage(dbHelper.getConfigValue(getResString(R.string.label_confirm_remov_attach), languageCode))
                .setCancelable(false)
                .setPositiveButton(dbHelper.getConfigValue(getResString(R.string.msgmgr_btn_remove), languageCode),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                globalAccess.offline = false;
                                filePath = "";
                                encodedAttachment = "";
                                latitude = "";
                                longitude = "";
                                attachmentImage.setVisibility(View.GONE);
                                fileNameView.setText("");
                            }
                        })
                .setNegativeButton(dbHelper.getConfigValue(getResString(R.string.Click_No), languageCode),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

        Dialog alert = builder.create();
        alert.show();

        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getHostActivity().getResources().getDimension(R.dimen.login_calling_code));
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

    } catch (Exception e) {
        e.printStackTrace();
    }
}


@Override
public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    try {
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {

            android.view.WindowManager wm = (android.view.WindowManager) getHostActivity().getSystemService(
                    Context.WINDOW_SERVICE);

            int displayHeight = wm.getDefaultDisplay().getHeight();
            int displayWidth = wm.getDefaultDisplay().getWidth();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(fullscreenDialog.getWindow().getAttributes());
            layoutParams.width = displayWidth;
            layoutParams.height = displayHeight;

            fullscreenDialog.getWindow().setAttributes(layoutParams);
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (sideDialog != null && sideDialog.isShowing()) {
            android.view.WindowManager wm = (android.view.WindowManager) getHostActivity().getSystemService(
                    Context.WINDOW_SERVICE);

            int displayHeight = wm.getDefaultDisplay().getHeight();
            int displayWidth = wm.getDefaultDisplay().getWidth();


            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(sideDialog.getWindow().getAttributes());
            layoutParams.width = displayWidth;
            layoutParams.height = displayHeight;

            sideDialog.getWindow().setAttributes(layoutParams);
            sideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The old bitmap is recycled and cleared before a new one is decoded; an exception in the
        // block above returns early and skips the decode.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    } catch (Exception e) {
        e.printStackTrace();
        return;
    }

    try {
        // BitmapFactory.decodeFile returns null when the path cannot be decoded, for example when
        // filePath is ""; any exception here is ignored.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(filePath).getAbsolutePath());
        thumbBitmap = bitmap;
        previewImage.setImageBitmap(bitmap);
    } catch (Exception e) {
        // nothing
    }
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
        globalAccess.offline = true;
        switch (requestCode) {
            case 11:
                applyPhotoResult(data.getExtras());
                break;
            case 22:
                applyVideoBitmapResult(data.getExtras());
                break;
            case 33:
                applyPhotoResult(data.getExtras());
                break;
            case 44:
                applyVideoThumbResult(data.getExtras());
                break;
        }
    } else {
        // On cancel or failure the preview and name are cleared and encodedAttachment is reset;
        // filePath and the flag are left unchanged.
        try {
            encodedAttachment = "";
            fileNameView.setText("");
            attachmentImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

@Override
public void onGranted(FragmentCallbackHolder fragmentCallbackHolder) {
    showAttachmentPicker();

}

@Override
public void onDenied(FragmentCallbackHolder fragmentCallbackHolder) {

}

@Override
public void onNeverAskAgain(FragmentCallbackHolder fragmentCallbackHolder) {

}
}
