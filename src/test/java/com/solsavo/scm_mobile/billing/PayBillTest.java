/*
 * Tests the My bill screen, opened signed in before each test, and the pay flow behind its pay
 * button. amount() turns a shown money text into a double, so the checks compare values rather
 * than formatting. The tests cover the bill's fields, paying the balance with the saved card, two
 * kinds of refused amount, and a new card the processor declines after the full card and address
 * form.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 10, jobs 2 and 3: the current bill, and paying it after login with the saved card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PayBillTest {
    private AppDriver app;

    @Before
    public void openBill() {
        // Every test starts on My bill, signed in.
        app = BillingSteps.open("billingMenu_utilityBill_relativeLayout");
    }

    @After
    public void stop() {
        app.stop();
    }

    private double amount(String idName) {
        // Strips "$" and commas before parsing, so "$1,220.55" becomes 1220.55; a text that is not
        // a number makes the test fail.
        return Double.parseDouble(BillingSteps.text(app, idName).replace("$", "").replace(",", ""));
    }

    @Test
    public void billShowsWhatIsDueForTheBillPeriod() {
        double due = amount("item_paynow");
        assertTrue(due > 0);
        assertEquals(due, amount("current_charges"), 0.001);
        // Payments only have to be within 50 of the amount due, while current charges above must
        // match it to 0.001.
        assertEquals(due, amount("payments"), 50);
        assertTrue(BillingSteps.text(app, "usage"), BillingSteps.text(app, "usage").endsWith("kWh"));
        // The bill period is a range of two dates in the form MM/dd/yyyy to MM/dd/yyyy.
        assertTrue(BillingSteps.text(app, "bill_date"), BillingSteps.text(app, "bill_date").matches("\\d\\d/\\d\\d/\\d{4} to \\d\\d/\\d\\d/\\d{4}"));
        assertTrue(BillingSteps.text(app, "date").matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void payingTheBalanceWithTheSavedCardLowersItToZero() {
        double due = amount("item_paynow");
        app.click("btnpaynwdfs");
        // The saved card is preselected and the total to pay starts at the full balance.
        assertEquals("************1111", BillingSteps.text(app, "maskedCard"));
        assertEquals(due, amount("totalPayableValue"), 0.001);
        app.click("submitButton");
        // The saved card still asks for its CVV before the payment is confirmed.
        app.type("cvv_code", "123");
        app.click("AgreeAndConfirm");
        assertTrue(app.screenText(), BillingSteps.text(app, "txtPayFrom").contains("received"));
        app.click("txtDialogOk");
        // After the receipt closes, My bill shows a balance of 0 and "N/A" instead of a due date.
        assertEquals(0.0, amount("item_paynow"), 0.001);
        assertEquals("N/A", BillingSteps.text(app, "date"));
    }

    @Test
    public void otherAmountOverTheCardLimitIsRefusedBeforeSending() {
        app.click("btnpaynwdfs");
        app.click("customAmountRadio");
        // 600 is over the card limit, so the refusal appears on submit, before any CVV step or
        // request to the server.
        app.type("otherAmountField", "600");
        app.click("submitButton");
        assertEquals("The amount is over the card limit.", BillingSteps.dialogMessage());
    }

    @Test
    public void otherAmountOverTheBalanceIsRefusedByTheServer() {
        double due = amount("item_paynow");
        app.click("btnpaynwdfs");
        app.click("customAmountRadio");
        // For a balance of 220.55 this types (int) 220.55 + 50 = "270", about 49.45 over the
        // balance.
        app.type("otherAmountField", String.valueOf((int) due + 50));
        app.click("submitButton");
        app.type("cvv_code", "123");
        app.click("AgreeAndConfirm");
        // This refusal arrives only after the CVV and confirm steps, and it comes from the
        // server's reply.
        assertTrue(app.screenText(), app.screenText().contains("more than the balance"));
    }

    @Test
    public void newCardThatTheProcessorDeclinesIsRefused() {
        app.click("btnpaynwdfs");
        // submitRl opens the form for a new card in place of the saved one.
        app.click("submitRl");
        app.type("cardHolderNameField", "John Smith");
        app.type("cardNumberField", "4000000000000002");
        app.type("expiryDateText", "08/31");
        app.type("cvvField", "123");
        app.type("paymentFirstNameEdt", "John");
        app.type("paymentLastNameEdt", "Smith");
        app.type("paymentCCHolderNameEdt", "John Smith");
        // The field with id accountTypeLbl takes the state name.
        app.type("accountTypeLbl", "Illinois");
        AutoCompleteTextView address = (AutoCompleteTextView) app.view("paymentAddressAutoComplete_edit");
        app.type("paymentAddressAutoComplete_edit", "627");
        // the field asks for suggestions after the typing pause
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        app.settle();
        assertTrue(address.getAdapter().getCount() > 0);
        // The listener is called directly for position 0 with null views, so it has to rely only
        // on the position.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        app.settle();
        app.click("myButton1");
        app.click("AgreeAndConfirm");
        assertTrue(app.screenText(), app.screenText().contains("The card was declined."));
    }
}
