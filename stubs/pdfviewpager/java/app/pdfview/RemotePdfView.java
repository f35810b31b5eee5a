// Stand-in for the pdfviewpager library's RemotePDFViewPager (es.voghdev.pdfviewpager), which no
// registry reachable here serves. Only the members the app calls.
package app.pdfview;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.pdfdownload.PdfDownloader;

/**
 * A pager for a PDF at a URL: the file is downloaded first and the listener told where it was
 * saved; the caller then sets a PdfPagerAdapter over that file.
 */
public class RemotePdfView extends ViewPager {

    public RemotePdfView(Context context, String pdfUrl, PdfDownloader.PdfDownloadListener listener) {
        super(context);
        setId(View.generateViewId());
        new PdfDownloader(context, listener).download(pdfUrl);
    }
}
