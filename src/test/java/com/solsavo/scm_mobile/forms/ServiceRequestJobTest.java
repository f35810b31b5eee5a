/*
 * Follows one request through the service-request hub after sign-in: a form saved as a draft, the
 * draft reopened and sent, then the sent request opened from its status row. reopenHub() runs
 * between phases so the hub is opened afresh from the dashboard and shows what the previous phase
 * saved.
 */
package com.solsavo.scm_mobile.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.service_tracking.controller.TelvoRoDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 13 job 3: the service-request hub: a topic's form, a saved draft, the sent request and its tracking. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceRequestJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        Ui.signIn(app, "jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Leaves the form and the hub, and opens the hub again from the dashboard's Connect Me tile. */
    private void reopenHub() {
        // Backs out until the hub is on top, however deep the form left the stack, then once more
        // to the dashboard, so the next tap opens the hub anew instead of resuming it.
        while (app.current().getClass() != ServiceRequestActivity.class) {
            app.back();
        }
        app.back();
        Ui.tap(app, "Connect Me");
    }

    @Test
    public void draftIsSavedFinishedSentAndTracked() {
        Ui.tap(app, "Connect Me");
        assertEquals(ServiceRequestActivity.class, app.current().getClass());
        Ui.tap(app, "Billing question");
        assertEquals(SmartFormActivity.class, app.current().getClass());
        Ui.keys(app, "Your name *", "John Smith");
        Ui.tap(app, "Save for later");
        // The confirmation must say the draft can be finished later from the saved-request
        // section.
        assertEquals("Your request was saved. You can finish it later from Saved Requests.", Ui.dialogMessage(app));

        reopenHub();
        // The saved draft must appear under its id, and its Edit option must reopen the form
        // holding the name saved earlier.
        Ui.text(app, "D1001");
        Ui.tap(app, "Options");
        Ui.pickPopupItem(app, "Edit");
        assertEquals("John Smith", Ui.value(app, "Your name *"));
        Ui.keys(app, "Phone number *", "2175550123");
        Ui.keys(app, "Details *", "Please explain the late fee.");
        Ui.tap(app, "Submit");
        // The draft is sent with the next request number, so it must leave the draft list and show
        // up as a received request whose detail screen carries that number, status and topic.
        assertEquals("Thank you. Your request SR-1002 has been submitted.", Ui.dialogMessage(app));

        reopenHub();
        String hub = app.screenText();
        assertFalse("the draft became the request", hub.contains("D1001"));
        assertTrue(hub, hub.contains("statusValue: Received"));
        Ui.tap(app, "Received");
        assertEquals(TelvoRoDetailsActivity.class, app.current().getClass());
        String detail = app.screenText();
        assertTrue(detail, detail.contains("tvRequestId: SR-1002") && detail.contains("tvStatus: Received")
                && detail.contains("tvTitle: Billing question"));
    }
}
