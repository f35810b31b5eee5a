/*
 * Tests the modern UI's bottom bar, reached from the notification screen. The setup sets the
 * modern-UI preference, signs in and taps the notification row. barItem and count find views by
 * walking the bar's and the "more" list's children and matching their title text. The first test
 * delivers a new unread billing message to the stub server before tapping "more". The counts read
 * afterwards must therefore come from a fresh server query, not from numbers shown earlier.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.NotifyHandlers;

/**
 * Issue 8, job 6: the modern UI's bottom bar of a module (here the notification centre): its module items,
 * and "more", which asks the server for the unread counts and lists the folders with them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BottomBarTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        // The preference is written before signIn, because the screen chosen after sign-in follows
        // it.
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        app.click("moredash_notification_row");
        // An assertion in the setup fails every test before its body runs.
        assertEquals(Notification_Screen.class, app.current().getClass());
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The bar item titled so. */
    private View barItem(String title) {
        // Each bar child is cast to find an item_title TextView. It returns a nested view of the
        // matching item, which the tests click, and returns null when no title matches.
        ViewGroup bar = (ViewGroup) app.view("main_header_ll");
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            if (((TextView) item.findViewById(R.id.item_title)).getText().toString().equals(title)) {
                return item.findViewById(R.id.id_7f080646);
            }
        }
        return null;
    }

    /** The count the "more" list shows next to a folder, "" when none. */
    private String count(String folder) {
        // The list is searched from app.top(), not from app.current().
        ViewGroup list = (ViewGroup) app.top().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(folder)) {
                TextView badge = row.findViewById(R.id.spanCount);
                // A hidden badge is reported as "", the same as a folder with no count.
                return badge.isShown() ? badge.getText().toString() : "";
            }
        }
        // It throws instead of returning, so a missing folder fails with the screen text in the
        // message.
        throw new AssertionError("no folder " + folder + " in " + app.screenText());
    }

    @Test
    public void moreListsTheFoldersWithTheServersUnreadCounts() {
        // one more unread billing message arrives before "more" is tapped
        NotifyHandlers.of(app.server).deliver("100200300", "4", "Billing Department", "Your bill is ready", "Your new bill is ready.");
        assertNotNull(barItem("Billing"));
        barItem("More").performClick();
        app.settle();
        // 3 includes the message delivered above. A count read before the delivery would be one
        // lower.
        assertEquals("3", count("Billing"));
        assertEquals("1", count("Outages"));
        assertEquals("", count("Services"));
        // Inbox is only checked to be a number, not a particular value.
        assertTrue(app.screenText(), count("Inbox").matches("\\d+"));
    }

    @Test
    public void aModuleItemOfTheBarOpensThatModule() {
        barItem("Billing").performClick();
        app.settle();
        // The module item opens its module directly, with no extra screen in between.
        assertEquals(Billing_Screen.class, app.current().getClass());
    }
}
