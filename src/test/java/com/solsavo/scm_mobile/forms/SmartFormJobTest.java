/*
 * Fills and sends a server-defined form without signing in, checking each field's input behaviour
 * as it goes: ten typed phone digits must come back grouped 3-3-4 with dashes, the About choices
 * must be joined with a comma, and the amount must keep two decimal places. The test ends when the
 * confirmation dialog quotes the request number.
 */
package com.solsavo.scm_mobile.forms;

import static org.junit.Assert.assertEquals;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.SmartFormActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 13 job 1: a smart form from the server, filled with its field behaviours, checked and sent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartFormJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void connectMeFormIsFilledAndSent() {
        Ui.tile(app, "Contact Us");
        Ui.tap(app, "Service Requests");
        Ui.tap(app, "Billing question");
        assertEquals(SmartFormActivity.class, app.current().getClass());

        Ui.keys(app, "Your name *", "John Smith");
        Ui.keys(app, "Phone number *", "2175550123");
        assertEquals("217-555-0123", Ui.value(app, "Phone number *"));
        // The About row's value view is clicked directly to open its choice list, and settle()
        // lets the list appear before items are picked.
        Ui.inRow(app, "About", "smart_form_value").performClick();
        app.settle();
        Ui.tap(app, "Payment");
        Ui.tap(app, "Due date");
        Ui.tap(app, "Done");
        assertEquals("Payment,Due date", Ui.value(app, "About"));
        // 12.345 must come out as 12.34, so the third decimal is dropped rather than rounded up.
        Ui.keys(app, "Amount in question", "12.345");
        assertEquals("12.34", Ui.value(app, "Amount in question"));
        Ui.keys(app, "Details *", "Why is my bill higher?");
        Ui.tap(app, "Submit");

        assertEquals("Thank you. Your request SR-1001 has been submitted.", Ui.dialogMessage(app));
    }
}
