/*
 * Drives the text-to-pay screen under Robolectric with a paused main looper. The setup opens the
 * screen from the billing menu through BillingSteps, and the single test walks through signing up
 * and then leaving. BillingSteps.confirm is called after each step that brings up a dialog, before
 * the screen is read again. Every step shares the AppDriver field.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 11, job 5: signing up for text to pay, the profile, and leaving it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TextToPayTest {
    private AppDriver app;

    @Before
    public void openTextToPay() {
        app = BillingSteps.open("billingMenu_extraOption_relativeLayout");
    }

    @After
    public void stop() {
        // JUnit runs this after every test, even a failed one, so the driver is stopped each time.
        app.stop();
    }

    @Test
    public void signingUpShowsTheProfileAndUnenrollingEndsIt() {
        // The phone field must already be filled before any input. The account field is checked
        // only after a contact and a payment source are chosen.
        assertEquals("555-555-0142", BillingSteps.text(app, "edt_phone"));
        app.click("rtl_contact_3");
        app.click("paymentMaster");
        // The whole screen text is the failure message, so a failed check prints what was shown.
        assertTrue(app.screenText(), BillingSteps.text(app, "edt_account").length() > 0);
        app.click("edt_install_count");
        BillingSteps.confirm(app);
        app.click("btn_subscribe");
        assertEquals("You are signed up for text to pay.", BillingSteps.dialogMessage());
        BillingSteps.confirm(app);
        assertEquals("Reply PAY to the text we send before the due date.", BillingSteps.text(app, "ttpFaq_footer_textView"));
        // nextButton is the way out of the program. It needs its own confirmation, then shows a
        // second message.
        app.click("nextButton");
        BillingSteps.confirm(app);
        assertEquals("You no longer pay by text.", BillingSteps.dialogMessage());
        BillingSteps.confirm(app);
        // An empty account field after leaving is the proof that the profile ended.
        assertEquals("", BillingSteps.text(app, "edt_account"));
    }
}
