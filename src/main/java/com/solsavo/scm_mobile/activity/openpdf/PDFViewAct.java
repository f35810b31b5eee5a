/*
 * Shows a PDF in a full-screen activity, either from a local path or after downloading it from a
 * web URL. onCreate reads the path, title and source flag from the intent, binds the title bar,
 * back button and container, and then loads the document. A local file goes straight into a
 * LocalPdfView. A remote one is fetched by a RemotePdfView behind a progress dialog and is only
 * added to the container once the download succeeds. onDestroy releases the PdfPagerAdapter of
 * whichever view was created.
 */
package com.solsavo.scm_mobile.activity.openpdf;

import app.base.BaseActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.pdfview.LocalPdfView;
import app.pdfview.RemotePdfView;
import app.pdfadapter.PdfPagerAdapter;
import app.pdfdownload.PdfDownloader;

public class PDFViewAct extends BaseActivity {

    private String pdfPath = "";
    private String pdfTitle = "";
    private TextView titleView14 = null;
    private TextView backButton = null;
    private RelativeLayout container = null;
    private LocalPdfView localPdfView = null;
    private final String logTag = this.getClass().getSimpleName();
    private RemotePdfView remotePdfView = null;
    private boolean isFromWebUrl = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content, or Android
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_main_act_pdf);
        // The order matters: loadPdf needs the extras and the bound container, and showTitle needs
        // the bound title view. An exception in any step skips every later step, such as the
        // language and root view setup.
        try {
            readIntentExtras();
            bindViews();
            loadPdf();
            showTitle();
            setBackListener();
            SCMUtils.applyLanguage(PDFViewAct.this, getStorage().getLanguage());
            SCMUtils.setupRootView(findViewById(R.id.llt_root), PDFViewAct.this);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null for a missing key, so the empty-string defaults are
            // overwritten with null when the extras lack these keys.
            pdfPath = extras.getString(ScmAppSettings.utilities.getWebUrlKey());
            pdfTitle = extras.getString(ScmAppSettings.utilities.getTitleKey());
            // A missing flag counts as a local file.
            isFromWebUrl = extras.getBoolean("IS_FILE_FROM_WEB_URL_KEY", false);
        }
    }


    /**
     * Runs only from the download success callback, with the saved file path rather than the
     * original URL.
     */
    private void showRemotePdf(String path) {
        PdfPagerAdapter pdfPagerAdapter = new PdfPagerAdapter(this, path);
        remotePdfView.setAdapter(pdfPagerAdapter);
        container.addView(remotePdfView);
    }

    private void loadPdf() {
        try {
            if (isFromWebUrl) {
                downloadPdf(pdfPath);
            } else {
                localPdfView = new LocalPdfView(this, pdfPath);
                container.addView(localPdfView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void downloadPdf(String pdfPath) {
        // Kept final so the anonymous listener can dismiss it on both success and failure.
        // Progress updates are only logged and do not move the dialog.
        final ProgressDialog progressDialog = SCMUtils.showProgressDialog(this);
        remotePdfView = new RemotePdfView(this, pdfPath, new PdfDownloader.PdfDownloadListener() {
            @Override
            public void onProgressUpdate(int progress, int total) {
                SCMUtils.logError(logTag, "onProgressUpdate " + progress + " " + total);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure no view is added, so the container stays empty.
                SCMUtils.logError(logTag, "onFailure");
                SCMUtils.dismissLoadingDialog(progressDialog);
            }

            @Override
            public void onSuccess(String savedFileName, String savedPath) {
                SCMUtils.logError(logTag, "onSuccess " + savedFileName + " " + savedPath);
                showRemotePdf(savedPath);
                SCMUtils.dismissLoadingDialog(progressDialog);

            }
        });

    }

    private void setBackListener() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        titleView14 = (TextView) findViewById(R.id.txt_title_bar);
        backButton = (TextView) findViewById(R.id.button_frmFragment);
        container = (RelativeLayout) findViewById(R.id.container);
    }

    private void showTitle() {
        titleView14.setText(pdfTitle);
    }


    /**
     * At most one of the two views is non-null, because loadPdf takes exactly one branch. The
     * catch keeps a failing cast or release from escaping onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (localPdfView != null) {
                ((PdfPagerAdapter) localPdfView.getAdapter()).release();
            }
            if (remotePdfView != null) {
                ((PdfPagerAdapter) remotePdfView.getAdapter()).release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
