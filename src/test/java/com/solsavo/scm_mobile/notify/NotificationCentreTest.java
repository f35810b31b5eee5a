/*
 * Checks the notification centre's list and folders against the stub server's messages for the
 * signed-in account. The first test reads the inbox order, the side menu's unread counts, a
 * folder's filter and a newly delivered message. The second opens the centre from the modern
 * dashboard and picks a folder through the header's More item. The third opens an empty folder.
 * Menu counts are read only after toggleSlidingMenu and settle, because the menu is where they
 * show.
 */
package com.solsavo.scm_mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.NotifyHandlers;

/** Issue 22, job 1: the notification centre lists a folder's messages; the side menu's folders carry their unread counts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationCentreTest {
    private AppDriver app;

    @Before
    public void open() {
        app = NotifySteps.notificationCentre();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void foldersListTheirMessagesWithUnreadCounts() {
        assertEquals(Notification_Screen.class, app.current().getClass());
        assertEquals("Inbox", ((TextView) app.view("notification_titleText")).getText().toString());
        // the inbox: every received message of the account, newest first
        String inbox = app.screenText();
        // Position in the screen text stands for position in the list, so the smaller index is the
        // newer message.
        assertTrue(inbox, inbox.indexOf("Your May bill is ready") < inbox.indexOf("Planned outage on Elm Street"));
        assertTrue(inbox, inbox.contains("Possible leak checked"));
        assertFalse(inbox, inbox.contains("Paperless billing"));   // the other account's
        // the folders in the side menu, with the unread messages of each
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        // The counts are unread messages per folder; Billing has two before the delivery below.
        assertTrue(NotifySteps.shows(app, "Inbox (4)"));
        assertTrue(NotifySteps.shows(app, "Outages (1)"));
        // Tapping a folder's title, count included, filters the list to that folder and sets the
        // screen title without the count.
        NotifySteps.tap(app, "Billing (2)");
        assertEquals("Billing", ((TextView) app.view("notification_titleText")).getText().toString());
        assertTrue(NotifySteps.shows(app, "Billing Department\nYour May bill is ready"));
        assertTrue(NotifySteps.shows(app, "Billing Department\nPayment received"));
        assertFalse(NotifySteps.shows(app, "Outage Center"));
        // a new message reaches the inbox and its folder's count
        NotifyHandlers.of(app.server).deliver("100200300", "4", "Billing Department", "Autopay is on", "Your bills will be paid on the due date.");
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        // Billing is picked again under its old title, Billing (2), so the list is fetched anew
        // and the delivered message appears.
        NotifySteps.tap(app, "Billing (2)");
        assertTrue(NotifySteps.shows(app, "Billing Department\nAutopay is on"));
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        // Reopened after the reload, the menu counts the new unread message: two becomes three.
        assertTrue(NotifySteps.shows(app, "Billing (3)"));
    }

    @Test
    public void theModernScreensMenuChoosesTheFolder() {
        // The shared open step is replaced. The app is restarted, the modern UI setting is stored
        // before signing in, and the centre is opened from the dashboard's notification row.
        app.stop();
        app = AppDriver.start();
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        app.click("moredash_notification_row");
        assertEquals(Notification_Screen.class, app.current().getClass());
        // the bar's "More" lists the folders with their unread counts; a folder opens in the screen
        ViewGroup bar = (ViewGroup) app.view("main_header_ll");
        // Every header item titled More has its child id_7f080646 clicked, since the loop does not
        // stop at the first match.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((TextView) bar.getChildAt(i).findViewById(R.id.item_title)).getText().toString().equals("More")) {
                bar.getChildAt(i).findViewById(R.id.id_7f080646).performClick();
            }
        }
        app.settle();
        NotifySteps.tap(app, "Leak Alerts");
        // The menu entry and the screen title differ in case, so each is matched exactly as shown.
        assertEquals("Leak alerts", ((TextView) app.view("notification_titleText")).getText().toString());
        assertTrue(NotifySteps.shows(app, "Water Services\nPossible leak checked"));
        // Only the water message remains; the billing sender is filtered out.
        assertFalse(NotifySteps.shows(app, "Billing Department"));
    }

    @Test
    public void aFolderWithoutMessagesSaysSo() {
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        // Sent holds no messages for this account, so the empty notice takes the place of rows.
        NotifySteps.tap(app, "Sent");
        assertTrue(app.screenText(), NotifySteps.shows(app, "No messages in this folder."));
    }
}
