/*
 * Tests the bill and payment history, which each test opens itself because the starting path
 * differs. One pays the balance from My bill first and expects that payment on top of the payment
 * tab. The other applies the one-year filter and counts rows. rows() reads the item count from the
 * list adapter.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Issue 12, jobs 1 and 2: the bill and payment history, and filtering it by date. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HistoryTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The count of items the list adapter holds, so rows not yet laid out still count.
     */
    private int rows() {
        return ((RecyclerView) app.view("payment_recycler_view")).getAdapter().getItemCount();
    }

    @Test
    public void paymentMadeOnThePayScreenShowsFirstInThePaymentHistory() {
        // The payment goes through the same saved-card steps as in PayBillTest, followed by the
        // receipt's OK.
        app = BillingSteps.open("billingMenu_utilityBill_relativeLayout");
        String due = BillingSteps.text(app, "item_paynow");
        app.click("btnpaynwdfs");
        app.click("submitButton");
        app.type("cvv_code", "123");
        app.click("AgreeAndConfirm");
        app.click("txtDialogOk");
        app.back();
        app.click("billingMenu_billingHistory_relativeLayout");
        // Both the default tab and the payment tab hold 36 rows.
        assertEquals(36, rows());
        app.click("tab_payment");
        assertEquals(36, rows());
        // The first payment row shows the amount exactly as My bill showed it, since the two texts
        // are compared as strings.
        assertEquals(due, BillingSteps.text(app, "amount"));
        // The payment is dated today, written as MM/dd/yyyy in the US locale.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), BillingSteps.text(app, "datevalue"));
    }

    @Test
    public void lastYearFilterKeepsTheLastTwelveBills() {
        app = BillingSteps.open("billingMenu_billingHistory_relativeLayout");
        assertEquals(36, rows());
        app.click("details_text");
        app.click("billing_history_one_year");
        app.click("billing_history_done");
        // Between 11 and 13 rows pass, so a bill at either edge of the one-year window doesn't
        // fail the count of twelve.
        assertTrue(app.screenText(), rows() >= 11 && rows() <= 13);
    }
}
