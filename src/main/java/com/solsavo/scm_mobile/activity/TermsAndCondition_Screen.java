/*
 * Shows a single web page whose URL and toolbar title arrive as intent extras under the
 * ScmAppSettings keys, with JavaScript, DOM storage, zoom and file access enabled. A WebViewClient
 * shows the shared loading dialog when each page starts and hides it when each page finishes. The
 * client also keeps followed links inside this WebView, and the close button finishes the
 * activity.
 */
package com.solsavo.scm_mobile.activity;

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

public class TermsAndCondition_Screen extends BaseActivity {

	private WebView webView;
	private String webUrl = "", title = "";
	private TextView titleView;
	private TextView closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To hide title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature because Android refuses window features requested once
		// content has been added.
		setContentView(R.layout.termsandcondition);

		webView = (WebView) findViewById(R.id.webView);
		titleView = (TextView) findViewById(R.id.title_toolbar);
		closeButton = (TextView) findViewById(R.id.ID_LeftBtnTV);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webSettings.setAllowFileAccess(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				LoadingDialog.hideLoading();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				LoadingDialog.showLoading(TermsAndCondition_Screen.this);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view, then returns the default result.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		try {
			Bundle extras = getIntent().getExtras();

			// Without extras nothing is loaded and the title keeps its layout text; the close
			// button is still wired below.
			if (extras != null) {
				webUrl = extras.getString(ScmAppSettings.utilities.getWebUrlKey());
				title = extras.getString(ScmAppSettings.utilities.getTitleKey());

				titleView.setText(title);
				AppLog.debug("WebView_Activity", "webUrl :" + webUrl);
				webView.loadUrl(webUrl);

			}

			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status bar colour follows the stored language; the toolbar background is set to
		// match.
		SCMUtils.setStatusBarColor(TermsAndCondition_Screen.this,getStorage().getLanguage());
		SCMUtils.setToolBarBackground(findViewById(R.id.toolbar),TermsAndCondition_Screen.this);
	}

}
