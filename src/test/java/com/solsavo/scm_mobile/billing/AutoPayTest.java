/*
 * Exercises the AutoPay screen, which each test reaches signed in from the billing menu row.
 * enrollOnDay walks the enrolment form: it opens the options, checks the saved card, picks a day
 * on the number picker, ticks the authorisation and submits. The tests then read the alert,
 * confirm it, and check the recurring-payment card; one reopens the screen to check that the
 * server kept it. The refusal test leaves the authorisation unticked.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Issue 11, jobs 1 and 2: enrolling in AutoPay with a saved card picked from the payment methods,
 * then the recurring payment it shows, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AutoPayTest {
    private AppDriver app;

    @Before
    public void openAutoPay() {
        // Every test starts on the AutoPay screen, signed in.
        app = BillingSteps.open("billingMenu_autoPay_relativeLayout");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Fills and submits the enrolment form for the given day of the month; the caller confirms the
     * alert that follows.
     */
    private void enrollOnDay(int day) {
        app.click("layOptions");
        // The saved card is preselected and shown masked, ending in 1111.
        assertEquals("************1111", BillingSteps.text(app, "card_number"));
        app.click("edit_layout");
        app.click("txtVwBillingSelectAcc2");
        ((NumberPicker) app.view("numPick")).setValue(day);
        app.click("btnSet");
        // The authorisation checkbox; the last test shows that submitting without it is refused.
        app.click("checkBoxAuto");
        app.click("btnYesAutoPayEnrollment");
    }

    @Test
    public void enrollingWithTheSavedCardShowsTheRecurringPayment() {
        enrollOnDay(15);
        assertTrue(BillingSteps.dialogMessage(), BillingSteps.dialogMessage().contains("day 15 of each month with the card ending in 1111"));
        // Confirming the enrolment alert brings up the recurring payment that the assertions below
        // read.
        BillingSteps.confirm(app);
        assertEquals("************1111", BillingSteps.text(app, "tv_number"));
        // The view with id tv_dueDateValue holds the cardholder's name, not a date.
        assertEquals("John Smith", BillingSteps.text(app, "tv_dueDateValue"));
        // The amount field begins with the day number and a space, for example "15 ...".
        assertTrue(BillingSteps.text(app, "tv_Amount").startsWith("15 "));
        // what the screen saved is what it loads next time
        app.back();
        app.click("billingMenu_autoPay_relativeLayout");
        assertEquals("************1111", BillingSteps.text(app, "tv_number"));
    }

    @Test
    public void deletingTheRecurringPaymentBringsBackTheEnrolmentForm() {
        // After confirming, the screen shows the recurring payment with the delete and edit
        // actions used below.
        enrollOnDay(5);
        BillingSteps.confirm(app);
        app.click("txt_delete_name");
        assertEquals("Delete this AutoPay enrollment?", BillingSteps.dialogMessage());
        // The first confirm answers the delete question; the second dismisses the notice that
        // AutoPay was turned off.
        BillingSteps.confirm(app);
        assertTrue(app.screenText(), app.screenText().contains("AutoPay was turned off."));
        BillingSteps.confirm(app);
        assertTrue(app.screenText(), app.screenText().contains("Enroll in AutoPay"));
    }

    @Test
    public void editingTheRecurringPaymentChangesItsDay() {
        enrollOnDay(15);
        BillingSteps.confirm(app);
        app.click("txt_edit_name");
        // The edit form opens with the enrolled card and day already filled in.
        assertEquals("************1111", BillingSteps.text(app, "lblCardNoActual"));
        assertTrue(BillingSteps.text(app, "edTxtAutoPayRecurringDate").startsWith("15 "));
        app.click("txtVwBillingSelectAcc2");
        ((NumberPicker) app.view("numPick")).setValue(20);
        app.click("btnSet");
        app.click("btnYesAutoPayEnrollment");
        assertTrue(BillingSteps.dialogMessage(), BillingSteps.dialogMessage().contains("day 20 of each month"));
        BillingSteps.confirm(app);
        // The recurring payment now starts with the new day, 20.
        assertTrue(BillingSteps.text(app, "tv_Amount").startsWith("20 "));
    }

    @Test
    public void enrollingWithoutTheAuthorisationIsRefused() {
        app.click("layOptions");
        app.click("edit_layout");
        app.click("txtVwBillingSelectAcc2");
        // Set is tapped without changing the picker and the checkbox is never ticked, so the form
        // fails on the missing authorisation.
        app.click("btnSet");
        app.click("btnYesAutoPayEnrollment");
        assertEquals("Please authorize AutoPay.", BillingSteps.dialogMessage());
    }
}
