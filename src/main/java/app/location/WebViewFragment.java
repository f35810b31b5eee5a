/*
 * Shows the URL returned by ScmAppSettings.utilities.getPendingTransaction() in a WebView with
 * JavaScript enabled, keeping all navigation inside that view. The WebClient shows a loading
 * dialog when a page starts and hides it when the page finishes.
 */
package app.location;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class WebViewFragment  extends Fragment {
    SharedprefStorage prefs;
    String savedValue;
    GlobalAccess globalAccess;
    ScmDBHelper dbHelper = null;
    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // This is the inflated root view, despite its name, and it is returned whether or not the
        // setup below succeeds.
        View findViewById = inflater.inflate(R.layout.fragment_webpagerview, container,
                false);
// Any failure in these steps is only printed, and the root view is returned with no page loaded.
try {
    globalAccess = (GlobalAccess) getActivity().getApplicationContext();
    prefs = SharedprefStorage.getInstance(getActivity());
    dbHelper = ScmDBHelper.getInstance(getActivity());
    savedValue = prefs.getString(ScmAppSettings.utilities.getLanguageCodeKey());
    String pendingTransaction = ScmAppSettings.utilities.getPendingTransaction();
    WebView wvPageViewer = (WebView) findViewById.findViewById(R.id.wvPageViewer);
    wvPageViewer.getSettings().setJavaScriptEnabled(true);
    // Set before loadUrl so the first page also shows and hides the loading dialog.
    wvPageViewer.setWebViewClient(new WebClient());
    wvPageViewer.loadUrl(pendingTransaction);

}catch (Exception e){
    e.printStackTrace();
}
        return findViewById;
    }
    private class WebClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialog.hideLoading();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Fires for every navigation, including those started from shouldOverrideUrlLoading;
            // onPageFinished hides the dialog again.
            LoadingDialog.showLoading(getActivity());
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view keeps followed links inside the fragment rather
            // than in an external browser.
            view.loadUrl(url);

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
