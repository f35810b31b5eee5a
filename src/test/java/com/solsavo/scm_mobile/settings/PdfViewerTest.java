/*
 * Opens PDFViewAct through SCMUtils' two openers, with a document from the server or with files
 * written into the app's files folder, and checks the page count and the size pages are drawn at.
 * Pages are rendered through ShadowPdfRenderer, so a drawn page's proportions follow its page size
 * in points. The pager is the first child of the container view, or absent; pager() returns null
 * then, which the broken-document test accepts. Each test signs in first and stops the app
 * afterwards.
 */
package com.solsavo.scm_mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.openpdf.PDFViewAct;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import stubs.device.ShadowPdfRenderer;

/**
 * Issue 9, job 4: the PDF viewer (PDFViewAct over the pager stand-in, stubs/pdfviewpager) after sign-in, opened
 * with the app's opener SCMUtils.openPdfDocument / openPdfViewer. The screens that call the opener (the bill's
 * "view bill" links) can't build their address here: it is encrypted with the native library's hidden key.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PdfViewerTest {
    private AppDriver app;

    @Before
    public void start() {
        // signIn returns the driver, so starting and signing in chain into one line.
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** A statement the server holds (a one-page PDF attachment of the inbox). */
    private String statementUrl() {
        // The server serves may_statement.pdf by this name; the last test asks for a name it
        // doesn't have.
        return app.server.baseUrl() + "website/Images/?q=imagename=may_statement.pdf&Path=Notification";
    }

    private ViewPager pager() {
        ViewGroup container = (ViewGroup) app.view("container");
        // Null when the container has no child, which happens when the viewer has nothing to show.
        return container.getChildCount() == 0 ? null : (ViewPager) container.getChildAt(0);
    }

    // Builds the text of a minimal PDF: object 1 is the catalog, 2 the page tree, and 3 onward one
    // 612 x 792 page each. For pages = 3 the Kids list is "3 0 R 4 0 R 5 0 R " and /Count is 3.
    private static String pdf(int pages) {
        StringBuilder kids = new StringBuilder();
        StringBuilder objects = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objects.append(3 + i).append(" 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\n");
        }
        return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[" + kids + "]/Count " + pages
                + ">>endobj\n" + objects + "trailer<</Root 1 0 R>>\n%%EOF\n";
    }

    private File file(String name, String content) throws IOException {
        File file = new File(app.current().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 turns each char into exactly one byte, so the file holds the PDF text
            // byte for byte.
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    @Test
    public void aStatementFromTheServerIsDownloadedAndShown() {
        // The last argument is false here and true in the next test; in both cases the document
        // must end up shown as one page.
        SCMUtils.openPdfDocument(app.current(), statementUrl(), "View bill", false);
        app.settle();
        assertEquals(PDFViewAct.class, app.current().getClass());
        assertEquals("View bill", ((TextView) app.view("txt_title_bar")).getText().toString());
        assertEquals(1, pager().getAdapter().getCount());
        // the page is drawn at the screen's width, in the page's proportions (200 x 100 points)
        ImageView page = (ImageView) pager().getChildAt(0);
        BitmapDrawable drawn = (BitmapDrawable) page.getDrawable();
        // A 200 x 100 point page drawn at the screen's width is half as high, e.g. 1080 px wide
        // gives 540 px high.
        assertEquals(drawn.getBitmap().getWidth() / 2, drawn.getBitmap().getHeight());
        // the close button leaves the viewer
        app.click("button_frmFragment");
        // isFinishing suffices: the close button only has to have asked the viewer to finish.
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void aDocumentGivenByItsWebAddressIsFetchedByTheViewerItself() {
        SCMUtils.openPdfDocument(app.current(), statementUrl(), "Statement", true);
        app.settle();
        assertEquals(PDFViewAct.class, app.current().getClass());
        assertNotNull("no pager on " + app.screenText(), pager());
        assertEquals(1, pager().getAdapter().getCount());
    }

    @Test
    public void aLocalFileIsShownPageByPage() throws IOException {
        File bill = file("bill.pdf", pdf(3));
        SCMUtils.openPdfViewer(app.current(), "Bill", bill.getAbsolutePath(), false);
        app.settle();
        ViewPager pager = pager();
        // Three Kids give three pages, starting on the first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Paging to the last of three; the pager's last child is then taken as that page's view.
        pager.setCurrentItem(2);
        app.settle();
        assertEquals(2, pager.getCurrentItem());
        // the last page is drawn (US Letter proportions)
        BitmapDrawable drawn = (BitmapDrawable) ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable();
        // 792 / 612 is US Letter's height over its width, with integer division, e.g. 1080 px wide
        // gives 855360 / 612 = 1397 px high.
        assertEquals(792 * drawn.getBitmap().getWidth() / 612, drawn.getBitmap().getHeight());
    }

    @Test
    public void aMissingOrBrokenDocumentShowsNoPages() throws IOException {
        // not a PDF
        SCMUtils.openPdfViewer(app.current(), "Bill", file("bill.pdf", "<html>Not found</html>").getAbsolutePath(), false);
        app.settle();
        // A file that is not a PDF still opens the viewer, with an adapter of zero pages.
        assertEquals(0, pager().getAdapter().getCount());
        // Closes this viewer before the next one is opened.
        app.click("button_frmFragment");
        // a file the server doesn't have: the viewer opens with nothing to page
        SCMUtils.openPdfDocument(app.current(), app.server.baseUrl() + "website/Images/?q=imagename=june_statement.pdf&Path=Notification", "Bill", true);
        app.settle();
        assertEquals(PDFViewAct.class, app.current().getClass());
        // For a file the server doesn't have, no pager, no adapter or zero pages all count as
        // nothing shown.
        assertTrue(app.screenText(), pager() == null || pager().getAdapter() == null || pager().getAdapter().getCount() == 0);
    }
}
