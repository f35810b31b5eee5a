/*
 * Shows a web page inside an in-app WebView, taking the address and header title from the
 * launching intent's extras. onCreate configures the view and installs a client that shows the
 * shared loading dialog when a page starts and hides it when it finishes. It then loads the URL
 * and wires the close label to finish the activity. Status bar and header colours come from
 * SCMUtils, using the stored language.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;
import app.util.AppLog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

public class PrivacyPolicy_Screen extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private TextView closeButton;
    private String url = "";
    private String title = "";

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // requestWindowFeature must run before setContentView, because the platform rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy_screen);
        webView	=	(WebView) findViewById(R.id.webView_privacyPolicy);
        titleView	=	(TextView) findViewById(R.id.titleTextView);
        closeButton	=	(TextView)findViewById(R.id.backTextView);
        WebSettings webSetting	=	webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page starts, including link navigations routed through shouldOverrideUrlLoading, reopen
        // the loading dialog and page finishes hide it, so the two callbacks must stay paired.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.hideLoading();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LoadingDialog.showLoading(PrivacyPolicy_Screen.this);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded into this same WebView rather than handed to an outside
                // browser; the value returned is whatever the base client gives.
                view.loadUrl(url);

                return super.shouldOverrideUrlLoading(view, url);


            }

        });



        try {
            // Get passed extras from intent
            Bundle extras = getIntent().getExtras();

            // With no extras nothing is loaded and the title keeps its layout text, but the close
            // button is still wired below.
            if (extras != null) {
                ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                url						=		extras.getString(utilities.getWebUrlKey());
                title					=		extras.getString(utilities.getTitleKey());
                titleView.setText(title);
                AppLog.debug("WebView_Activity", "webUrl :" + url);
                webView.loadUrl(url);

            }
            closeButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    finish();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        SCMUtils.setStatusBarColor(this,getStorage().getLanguage());
        View content    =   findViewById(R.id.headerlayout);
        SCMUtils.setToolBarBackground(content,this);
    }

}
