/*
 * Tests level pay, opened signed in from the menu before each test. Enrolling needs the terms
 * checkbox; the enrolment alert repeats the average bill shown on the form, and the apply button's
 * label changes from enrolling to leaving. Reopening the screen checks that the enrolled state
 * came from the server.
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

/** Issue 11, job 3: level pay, the average bill and enrolling with the terms accepted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LevelPayTest {
    private AppDriver app;

    @Before
    public void openLevelPay() {
        // Every test starts on the level-pay screen, signed in and not enrolled.
        app = BillingSteps.open("billingMenu_levelPay_relativeLayout");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void enrollingWithTheTermsAcceptedUsesTheAverageBill() {
        String average = BillingSteps.text(app, "enroll_level_billing_highest_billing_input");
        // The average is a plain number with two decimals, for example "118.40", and goes into the
        // alert unchanged.
        assertTrue(average, average.matches("\\d+\\.\\d\\d"));
        assertEquals("Enroll in level pay", BillingSteps.text(app, "enroll_level_billing_apply_button"));
        app.click("enroll_level_billing_checkbox");
        app.click("enroll_level_billing_apply_button");
        assertEquals("You are enrolled in level pay. Your monthly payment is $" + average + ".", BillingSteps.dialogMessage());
        BillingSteps.confirm(app);
        // The same button now offers to leave level pay, which marks the enrolled state.
        assertEquals("Leave level pay", BillingSteps.text(app, "enroll_level_billing_apply_button"));
        app.back();
        // Reopening must show the enrolled state again, loaded anew.
        app.click("billingMenu_levelPay_relativeLayout");
        assertEquals("Leave level pay", BillingSteps.text(app, "enroll_level_billing_apply_button"));
    }

    @Test
    public void enrollingWithoutAcceptingTheTermsIsRefused() {
        // The terms box is never ticked, so the apply button shows a refusal and does not enrol.
        app.click("enroll_level_billing_apply_button");
        assertEquals("Please accept the terms and conditions.", BillingSteps.dialogMessage());
    }
}
