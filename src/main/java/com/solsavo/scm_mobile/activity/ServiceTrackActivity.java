/*
 * Loads the user's service requests through NotificationService and lists them in a RecyclerView.
 * Tapping an item fetches that message's body and shows its URL in a full-screen WebView dialog.
 * Both requests report to the single requestCallback, which tells them apart by tag.
 * "GET_SERVICE_REQUEST_TAG" fills items and the adapter, and "GET_MESSAGE_BODY_TAG" fills
 * cachedMessages and opens the dialog. initViews must run first, because it creates the client and
 * the preferences that fetchServiceRequests and the item listener read.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.notification2.NotificationService;
import ui.RegistrationData;
import app.util.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Handler.InboxParser;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import network.HttpRequestBuilder;
import network.MessageResponse;

import model.InboxDetailData;
import inbox.InboxMessage;
import inbox.MessageCountInfo;

import response.ApiResponse;
import constants.ApiConstants;

import java.util.ArrayList;

import org.json.JSONException;

public class ServiceTrackActivity extends BaseActivity {
    GlobalAccess globalAccess;
    SharedprefStorage prefs;
    ScmDBHelper dbHelper = null;
    String userId;
    TextView titleView, subtitleView, backButton;
    RecyclerView recyclerView;
    RegistrationData serviceAdapter;
    MessageCountInfo serviceResponseData;
    NotificationService requestClient;
    /**
     * Sent as the page argument of the list request; starts at 1.
     */
    private int pageNumber = 1;
    /**
     * InboxMessage entries from the last list response. Item clicks index into this list by the
     * position stored in each row view's tag.
     */
    private ArrayList items;
    /**
     * Progress views of the detail dialog. They are looked up again each time the dialog is built
     * and are driven by ProgressChromeClient.
     */
    private ProgressBar dialogSpinner;
    private ProgressBar dialogProgressBar;

   private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceTrackActivity.this.onBackPressed();
        }
    };

    private ApiCallback requestCallback =
            new ApiCallback() {

                @Override
                public void onMessage(String code, String tag, int httpStatus, ApiResponse result) {
                    LoadingDialog.hideLoading();
                    if (code.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                        postNetworkError(ServiceTrackActivity.this);
                    } else {
                        Utils.showUpdateAlert(ServiceTrackActivity.this, code);
                    }
                }

                @Override
                public void onError(String code, String status) {
                    LoadingDialog.hideLoading();
                }

                @Override
                public void onJsonError(JSONException e, String responseString) {
                    LoadingDialog.hideLoading();
                }

                @Override
                public void onSuccess(ApiResponse result, String tag) {
                    // Only a non-null, successful result with a tag is parsed. Any other result
                    // hides the loader and shows the result's message.
                    if (result != null && tag != null && result.isSuccess()) {
                        if (tag.equals("GET_SERVICE_REQUEST_TAG")) {
                            // For the list tag the payload is an InboxParser. A new adapter is
                            // built each time, so a repeated load replaces the list instead of
                            // appending to it.
                            InboxParser inboxParser = (InboxParser) result.getData();
                            items = inboxParser.getMessages();
                            serviceResponseData = inboxParser.getMessageCount();
                            serviceAdapter = new RegistrationData(ServiceTrackActivity.this, items);
                            serviceAdapter.setOnItemClickListener(itemClickListener);
                            recyclerView.setAdapter(serviceAdapter);
                            LoadingDialog.hideLoading();
                        } else  if (tag.equals("GET_MESSAGE_BODY_TAG")) {
                            try {
                                LoadingDialog.hideLoading();
                                MessageResponse messagesResponse = (MessageResponse) result.getData();
                                // Shows the first topic of the first detail entry. Any exception
                                // in this branch, such as an empty list, is caught with nothing
                                // done, and the loader has already been hidden.
                                cachedMessages = messagesResponse.getMessages();
                                showMessageDetail((MessageResponse.TopicData) ((InboxDetailData) cachedMessages.get(0)).getTopics().get(0));
                            }catch (Exception ae){}
                        }
                    } else {
                        LoadingDialog.hideLoading();
                        Utils.showUpdateAlert(ServiceTrackActivity.this, result.getMessage());
                    }
                }

            };
    View.OnClickListener itemClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's tag must hold an Integer position in items. That index selects
                    // the message id, which is sent with the account number, language, user id and
                    // offset.
                    int selectedIndex = (int) v.getTag();
                    LoadingDialog.showLoading(ServiceTrackActivity.this);
                    requestClient.getMessageBody("GET_MESSAGE_BODY_TAG",
                            prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                            ((InboxMessage) items.get(selectedIndex)).getMessageId(),
                            getLanguage(),
                            prefs.getValue(ScmAppSettings.utilities.getUserIdKey()),
                            getStorage().getValue(ScmAppSettings.utilities.getOffsetKey()));
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_track);
        initViews();
    }

    private void fetchServiceRequests() {
        String accountNumber = prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        // The tag routes the response to the list branch of requestCallback, and the literal "330"
        // is passed through as given.
        requestClient.getServiceRequests("GET_SERVICE_REQUEST_TAG", accountNumber, getLanguage(), pageNumber, "330", prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    private void initViews() {
        // The client is bound to requestCallback here, so every response from it reaches that one
        // callback.
        requestClient = new NotificationService(new HttpRequestBuilder(), requestCallback);
        globalAccess = (GlobalAccess) getApplicationContext();
        prefs = SharedprefStorage.getInstance(ServiceTrackActivity.this);
        dbHelper = ScmDBHelper.getInstance(ServiceTrackActivity.this);
        userId = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        titleView = findViewById(R.id.titleText);
        subtitleView = findViewById(R.id.hiddenText);
        backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.recyclerview_report);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The title comes from the config table, looked up by the string resource value and the
        // current language.
        titleView.setText(getDbHelper().getConfigValue(getString(R.string.ML_Service_track), getLanguage()));

        backButton.setOnClickListener(backClickListener);

        // Whichever requestCallback method answers the list request hides this loader.
        LoadingDialog.showLoading(this);
        fetchServiceRequests();
    }

    private Dialog detailDialog = null;

    /**
     * Builds a new dialog on each call and keeps it in detailDialog so the cancel button can
     * dismiss it. The window is sized to the display's full width and height, e.g. 1080 by 2340 on
     * such a screen, and is flagged full screen.
     */
    private void showMessageDetail(final MessageResponse.TopicData topicDetail) {
        try {
            int width = 0, height = 0;
            WindowManager wm;
            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            detailDialog = new Dialog(this);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.setCancelable(true);

            detailDialog.setContentView(R.layout.message_detail_dialog);

            detailDialog.setCanceledOnTouchOutside(true);

            dialogSpinner = (ProgressBar) detailDialog.findViewById(R.id.pBar1);
            dialogProgressBar = (ProgressBar) detailDialog.findViewById(R.id.progressBar1);

            WindowManager.LayoutParams dialog_lp = new WindowManager.LayoutParams();
            dialog_lp.copyFrom(detailDialog.getWindow().getAttributes());
            dialog_lp.width = width;
            dialog_lp.height = height;
            detailDialog.getWindow().setAttributes(dialog_lp);
            detailDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            TextView btnCancel = (TextView) detailDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                }
            });

            final LinearLayout viewLayout = (LinearLayout) detailDialog.findViewById(R.id.linearlayoutView);
            WebView webview = (WebView) detailDialog.findViewById(R.id.webView);
            webview.setBackgroundColor(Color.WHITE);

            // JavaScript, zoom and file access are enabled, and the wide viewport with overview
            // mode makes the page fit the dialog width.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);

            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setAllowFileAccess(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);

            webview.setWebChromeClient(new ProgressChromeClient());
            webview.setWebViewClient(new WebViewClient());
            // setWebViewClient replaces the client set on the line before, so
            // UrlOverrideWebViewClient is the one in effect. Its false return keeps link
            // navigation inside this WebView.
            webview.setWebViewClient(new UrlOverrideWebViewClient());

            webview.setVisibility(View.VISIBLE);
            // The other layout is hidden and both progress views are shown until
            // ProgressChromeClient reports 100.
            viewLayout.setVisibility(View.GONE);
            dialogSpinner.setVisibility(View.VISIBLE);
            dialogProgressBar.setVisibility(View.VISIBLE);

            webview.loadUrl(topicDetail.getUrl());

            detailDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private class UrlOverrideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (newProgress == 100) {
                    if (dialogSpinner != null) {
                        dialogSpinner.setVisibility(View.GONE);
                    }
                }
                if (dialogProgressBar != null) {
                    dialogProgressBar.setProgress(newProgress);

                    if (newProgress == 100) {
                        dialogProgressBar.setVisibility(View.GONE);
                    } else {
                        dialogProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onProgressChanged(view, newProgress);
        }
    }
    /**
     * Static, so the last detail response is shared by all instances and outlives this activity.
     */
    public static ArrayList cachedMessages = new ArrayList();
}
