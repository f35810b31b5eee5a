/*
 * Shows a web page in a WebView with JavaScript and zoom turned on, keeps link navigation inside
 * the view, and keeps a loading dialog up while a page loads. The page is the help URL from the
 * data helper. When the "FROM" argument is "REGISTRATION", ignoring case, it is instead the
 * secondary address with the saved language code as the LanguageCode query parameter.
 */
package app.location;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public  class WebViewFragment2 extends Fragment {

	/**
	 * Static, so it is shared by all instances and holds the view of whichever fragment was
	 * created last.
	 */
	public static WebView webView;
	String url;
	
	SharedprefStorage prefStorage;
	String languageCode;

	private ScmDBHelper dbHelper = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			prefStorage = SharedprefStorage.getInstance(requireActivity());
			// If this lookup fails, languageCode stays null and the registration URL gets the text
			// "null" as its language.
			languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbHelper = ScmDBHelper.getInstance(requireActivity());

		url = GlobalAccess.getInstance().getDataHelper().getHelpUrl();
		try {
			// Missing arguments throw here; the exception is swallowed and the help URL is kept.
			// For example, FROM "registration" with saved code "fr" loads the secondary address
			// plus "?LanguageCode=fr".
			if(getArguments().getString("FROM")!=null && getArguments().getString("FROM").equalsIgnoreCase("REGISTRATION")) {
				url = (ScmAppSettings.utilities.getSecondaryAddress() + "?LanguageCode=" + languageCode);
			}
		} catch (Exception e) {

		}

		View rootView = inflater.inflate(R.layout.fragment_help, container, false);

		try {
			webView = (WebView) rootView.findViewById(R.id.webview);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads every link in this same view and returns true, so the system does not
					// open the link elsewhere.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Shown on each page start, including pages reached through links, and hidden
					// on finish or error.
					LoadingDialog.showLoading(requireActivity());
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					LoadingDialog.hideLoading();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					// Hides the dialog so a failed load does not leave it showing, then shows the
					// error text briefly.
					LoadingDialog.hideLoading();
					Toast.makeText(requireActivity(), "Error:" + description, Toast.LENGTH_SHORT).show();
				}

			});

			webView.loadUrl(url);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

}
