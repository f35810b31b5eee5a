/*
 * Shows a web page from intent extras, as the terms screen does, but is built on AppCompatActivity
 * and also enables a wide viewport and media playback without a tap. The loading dialog is shown
 * once before any page loads and is hidden each time a page finishes. The "samplebill" extra lets
 * the WebView shrink to its content height. The back button finishes the activity, and the status
 * bar colour uses the language held in SharedprefStorage.
 */
package com.solsavo.scm_mobile.activity;

import app.util.AppLog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class WebView_Activity extends AppCompatActivity {
	
	private WebView webView;
	private String webUrl = "", title = "";
	private TextView titleView;
	private TextView backButton;
	private SharedprefStorage prefs;
	private ScmDBHelper dbHelper = null;

	private String userId;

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
	backButton = (TextView) findViewById(R.id.ID_LeftBtnTV);

		// Only callers that pass samplebill as true get this; all others keep the layout's height.
		if (getIntent().getBooleanExtra("samplebill", false)) {
			ViewGroup.LayoutParams params = webView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			webView.setLayoutParams(params);
		}

		prefs = SharedprefStorage.getInstance(WebView_Activity.this);
		dbHelper = ScmDBHelper.getInstance(WebView_Activity.this);
		userId =prefs.getValue(
				ScmAppSettings.utilities.getLanguageCodeKey());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		// Lets page audio and video start without a user tap.
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


		// Shown here rather than in onPageStarted, so later link navigations run without the
		// dialog, while every onPageFinished still hides it.
		LoadingDialog.showLoading(WebView_Activity.this);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoadingDialog.hideLoading();

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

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

			// Without extras nothing is loaded and the title keeps its layout text; the back
			// button is still wired below.
			if (extras != null) {
				webUrl = extras.getString(ScmAppSettings.utilities.getWebUrlKey());
				title = extras.getString(ScmAppSettings.utilities.getTitleKey());
				titleView.setText(title);
                AppLog.debug("WebView_Activity", "webUrl :" + webUrl);
                webView.loadUrl(webUrl);

			}

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// prefs was set earlier in onCreate, which this call depends on.
		SCMUtils.setStatusBarColor(WebView_Activity.this,prefs.getLanguage());
		SCMUtils.setToolBarBackground(findViewById(R.id.toolbar),WebView_Activity.this);
	}
}
