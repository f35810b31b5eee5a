/*
 * Shows a rewards page in a full-window WebView. It sends the signed-in user's id to ModalLoader
 * and waits for a page URL; when the callback gives one the page is loaded, and when it gives none
 * the activity closes. Back first walks the page's own history before leaving the screen.
 */
package com.solsavo.scm_mobile.Advertisement_KIIP;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.json.JSONObject;

import app.base.BaseActivity;
import app.modal.ModalCallback;
import app.modal.ModalLoader;

/**
 * The side drawer's rewards row: asks the rewards server for a moment for the signed-in user and
 * shows the page it answers with. Without a page the screen closes again.
 */
public class Advertisement_Kiip_Activity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        JSONObject moment = new JSONObject();
        try {
            // If this put throws, the trace is printed and the request still goes out without a
            // user id.
            moment.put("user_id", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading text is looked up in the configuration table for the current language.
        ModalLoader.loadModal(this, getDbHelper().getConfigValue(getString(R.string.lbl_loading), getLanguage()), new ModalCallback() {
            @Override
            public void onLoaded(String url) {
                // A null or empty URL closes the screen, since there would be nothing to show.
                if (url == null || url.isEmpty()) {
                    finish();
                } else {
                    webView.loadUrl(url);
                }
            }
        }, moment);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
