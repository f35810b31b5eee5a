/*
 * Checks a message's detail screen and how its actions change the message on the stub server.
 * Opening a message marks it read, next moves to the following message, save and delete set flags,
 * and the saved and trash folders offer putting back. inbox reads messages from the server by id,
 * so each action is checked where it lands as well as on screen. folder opens the side menu and
 * picks a folder by its full title, unread count included.
 */
package com.solsavo.scm_mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.NotifyHandlers;

/** Issue 22, job 2: a message's detail: its thread, previous/next, save, delete; the saved and trash folders. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageDetailTest {
    private AppDriver app;
    /**
     * Bound to app.server in open, so it reads the state the app's requests left there.
     */
    private NotifyHandlers inbox;

    @Before
    public void open() {
        app = NotifySteps.notificationCentre();
        inbox = NotifyHandlers.of(app.server);
    }

    @After
    public void stop() {
        app.stop();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void aMessageOpensReadAndItsActionsChangeIt() {
        // List rows are matched by sender and subject joined with a newline, as the row's text
        // reads.
        NotifySteps.tap(app, "Billing Department\nYour May bill is ready");
        assertEquals("Your May bill is ready", text("timeandsubject_tv"));
        assertEquals("Billing Department", text("messageentity_tv"));
        assertTrue(text("messsagetext_html_tv").startsWith("Your bill of $128.40 is ready."));
        assertTrue(app.view("attachment_clip").isShown());
        // Opening the message alone marks it read on the server.
        assertTrue(inbox.message("M-7001").get("IsRead").getAsBoolean());
        // next: the following message of the folder, read too; the actions apply to it
        app.click("show_next");
        assertEquals("Planned outage on Elm Street", text("timeandsubject_tv"));
        // Moving to the next message marks it read as well.
        assertTrue(inbox.message("M-7003").get("IsRead").getAsBoolean());
        app.click("detailedview_save_text");
        assertEquals("Unsave", text("detailedview_save_text"));
        assertTrue(inbox.message("M-7003").get("IsSaved").getAsBoolean());
        // Save applies only to the message on screen; the first one stays unsaved.
        assertFalse(inbox.message("M-7001").get("IsSaved").getAsBoolean());
        // delete asks first, then moves it to the trash and goes back to the list
        app.click("detailedview_delete_text");
        NotifySteps.tap(app, "Yes");
        assertEquals("The message has been deleted.", NotifySteps.text(app, "The message has been deleted.").getText().toString());
        NotifySteps.tap(app, "OK");
        assertTrue(inbox.message("M-7003").get("IsTrashed").getAsBoolean());
        // Back on the list, the deleted message no longer appears.
        assertFalse(app.screenText(), NotifySteps.shows(app, "Outage Center"));
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        // The inbox starts with four unread; opening two leaves two, and deleting a message
        // already read takes nothing more away.
        assertTrue(app.screenText(), NotifySteps.shows(app, "Inbox (2)"));   // the two read ones left the unread count
    }

    /**
     * Takes the exact menu title, so a folder with unread messages must be named with its count,
     * as in Inbox (3).
     */
    private void folder(String title) {
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        NotifySteps.tap(app, title);
    }

    @Test
    public void theSavedFolderUnsavesItsMessages() {
        folder("Saved");
        NotifySteps.tap(app, "Water Services\nPossible leak checked");
        assertFalse(app.view("show_next").isShown());   // no previous/next in the saved and trash folders
        // In the saved folder this button unsaves the message; the same id moves a message out of
        // the trash in the next test.
        app.click("detailedview_putback_text");
        NotifySteps.tap(app, "OK");
        assertFalse(inbox.message("M-7005").get("IsSaved").getAsBoolean());
        // The saved message was the folder's only one, so unsaving it empties the folder.
        assertTrue(app.screenText(), NotifySteps.shows(app, "No messages in this folder."));
    }

    @Test
    public void theTrashPutsBackOrDeletesForGood() {
        // Opening this message reads it, which takes the inbox from four unread to three; that is
        // why the inbox is later reached as Inbox (3).
        NotifySteps.tap(app, "Billing Department\nPayment received");
        app.click("detailedview_delete_text");
        NotifySteps.tap(app, "Yes");
        NotifySteps.tap(app, "OK");
        folder("Trash");
        NotifySteps.tap(app, "Billing Department\nPayment received");
        app.click("detailedview_putback_text");
        // Put back clears IsTrashed and leaves the trash empty.
        assertTrue(NotifySteps.shows(app, "The message has been moved back."));
        NotifySteps.tap(app, "OK");
        assertFalse(inbox.message("M-7002").get("IsTrashed").getAsBoolean());
        assertTrue(NotifySteps.shows(app, "No messages in this folder."));
        // deleted from the trash, it is gone for good
        folder("Inbox (3)");
        NotifySteps.tap(app, "Billing Department\nPayment received");
        app.click("detailedview_delete_text");
        NotifySteps.tap(app, "Yes");
        NotifySteps.tap(app, "OK");
        folder("Trash");
        NotifySteps.tap(app, "Billing Department\nPayment received");
        app.click("detailedview_delete_text");
        NotifySteps.tap(app, "Yes");
        NotifySteps.tap(app, "OK");
        // A second delete, from the trash, sets IsDeleted, a flag separate from IsTrashed.
        assertTrue(inbox.message("M-7002").get("IsDeleted").getAsBoolean());
        folder("All mail");
        // Even All mail no longer lists the message.
        assertFalse(NotifySteps.shows(app, "Billing Department\nPayment received"));
    }
}
