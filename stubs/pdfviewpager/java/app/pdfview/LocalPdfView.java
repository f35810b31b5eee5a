// Stand-in for the pdfviewpager library's PDFViewPager (es.voghdev.pdfviewpager), which no
// registry reachable here serves. Only the members the app calls.
package app.pdfview;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.pdfadapter.PdfPagerAdapter;

/** A pager over the pages of a local PDF file. */
public class LocalPdfView extends ViewPager {

    public LocalPdfView(Context context, String pdfPath) {
        super(context);
        setId(View.generateViewId());
        setAdapter(new PdfPagerAdapter(context, pdfPath));
    }
}
