/*
 * Opens a notification message's attachments from the inbox and checks how each type is shown: a
 * picture in a full-screen dialog loaded from the server, a PDF handed to an installed viewer app
 * by an intent, and a video opened in WebView_Activity. Each test starts signed in on the
 * Notifications screen; attachmentsOf taps an inbox row, opens the attachment list dialog and
 * returns its ListView, whose item click opens the chosen file.
 */
package com.solsavo.scm_mobile.appwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.WebView_Activity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 26, job 4: the media viewer (app.media.MediaDialog) opening a message's attachments: picture, PDF, video. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaViewerTest {
    private AppDriver app;

    @Before
    public void open() {
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Notifications");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the message of the inbox row starting with this text, then the list of its attachments. */
    private ListView attachmentsOf(String row) {
        // The row is found by its text inside the top window, and the tap is settled before the
        // attachment clip is looked for.
        tap(app.top(), row);
        app.settle();
        app.click("attachment_clip");
        // The attachment list is the most recent dialog, an AlertDialog whose list view holds the
        // file names.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertNotNull(list);
        return list;
    }

    /**
     * The matching text view may not be clickable itself, so this climbs its parents until one has
     * a click listener and clicks that, which is how a tap on a row's text reaches the row.
     */
    private static void tap(View v, String text) {
        View found = find(v, text);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * Depth-first, children in index order; a TextView matches only if it is shown and its own
     * text starts with the prefix, newlines included, so hidden views are skipped.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPictureOpensFullScreenLoadedFromTheServer() {
        ListView list = attachmentsOf("Outage Center");
        assertEquals("outage_area.jpg", list.getAdapter().getItem(0));
        // performItemClick with the adapter's view for position 0 runs the list's item click as a
        // tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.settle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ImageView picture = viewer.findViewById(R.id.imageview_image);
        // The picture loads in the background, so up to 20 settles give it time to arrive as a
        // BitmapDrawable; the assertion prints the drawable if it never does.
        for (int i = 0; i < 20 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            app.settle();
        }
        assertTrue(String.valueOf(picture.getDrawable()), picture.getDrawable() instanceof BitmapDrawable);
        // The width checks that the decoded bitmap from the server is 64 pixels wide.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        viewer.findViewById(R.id.textview_close).performClick();
        assertTrue(!viewer.isShowing());
    }

    @Test
    public void aPdfGoesToThePhonesPdfViewer() {
        // a PDF viewer app is installed on the phone
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        // Registers an activity with an intent filter for viewing https PDFs, so the package
        // manager can resolve the intent the app builds; addDataType throws a checked exception
        // for a malformed MIME type, rethrown as an AssertionError.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("https");
        try {
            pdf.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        ListView list = attachmentsOf("Billing Department\nYour May bill");
        assertEquals("may_statement.pdf", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric records the started intent instead of launching anything, and it is read
        // straight after the click.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("application/pdf", shown.getType());
        Uri file = shown.getData();
        assertEquals("https", file.getScheme());
        // The data URL points at the server's image endpoint with the file name and the
        // Notification path, and the intent grants the viewer read access to it.
        assertTrue(file.toString(), file.toString().startsWith(app.server.secureBaseUrl() + "website/Images/?q=imagename=may_statement.pdf&Path=Notification"));
        assertTrue((shown.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aVideoOfTheServerOpensInTheWebPage() {
        ListView list = attachmentsOf("Customer Service");
        assertEquals("report_lights.mp4", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.settle();
        assertEquals(WebView_Activity.class, app.current().getClass());
        // The page URL arrives as an intent extra under the key that ScmAppSettings supplies.
        String url = app.current().getIntent().getStringExtra(ScmAppSettings.utilities.getWebUrlKey());
        assertTrue(url, url.startsWith(app.server.secureBaseUrl() + "website/Images/?q=imagename=report_lights.mp4"));
    }
}
