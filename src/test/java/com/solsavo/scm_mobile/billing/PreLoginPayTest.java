/*
 * Tests paying before login. Each test starts the app without signing in and taps the login
 * screen's Pay Bill quick-menu tile, which must open PreBillingActivity. verify fills the account
 * and mobile number, agrees and verifies; payByCard verifies the account on record, fills the
 * payer's details and amount, then the card and billing address, and pays. The tests cover a
 * successful payment with its receipt, a declined card, and a mobile number that doesn't match the
 * account.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.PreBillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Issue 10, job 4: paying before login from the login screen's Pay Bill tile: verify the account
 * and mobile number, the payer's details, then a one-time card payment.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreLoginPayTest {
    /**
     * Four controls of the verify form, referred to by the id_ strings that AppDriver.view
     * resolves.
     */
    private static final String ACCOUNT_FIELD = "id_7f080270", MOBILE_FIELD = "id_7f0802fc", AGREE = "id_7f08012b", VERIFY = "id_7f0800b2";
    private AppDriver app;

    @Before
    public void openPayBill() {
        app = AppDriver.start();
        BillingSteps.quickMenu(app, "Pay Bill");
        // The Pay Bill tile must land on PreBillingActivity before any test steps run.
        assertEquals(PreBillingActivity.class, app.current().getClass());
    }

    @After
    public void stop() {
        app.stop();
    }

    private void verify(String account, String mobile) {
        app.type(ACCOUNT_FIELD, account);
        app.type(MOBILE_FIELD, mobile);
        app.click(AGREE);
        app.click(VERIFY);
    }

    private void payByCard(String cardNumber, String amount) {
        verify("0100200300", "5555550142");
        // Verifying fills the payer's first name from the account, which confirms that the right
        // account was found.
        assertEquals("John", BillingSteps.text(app, "first_name"));
        app.type("email_address", "jsmith@example.com");
        app.type("amount_input", amount);
        app.click("button_save");
        // The amount is entered twice: once with the payer's details and again on the card form.
        app.type("amountEditText", amount);
        app.type("cardHolderNameField", "John Smith");
        app.type("cardNumberField", cardNumber);
        app.type("expiryDateText", "08/31");
        app.type("cvvField", "123");
        app.type("addressOneEditText", "12 Elm Street");
        app.type("cityEditText", "Springfield");
        app.type("stateSpinner", "Illinois");
        app.type("autoCompleteTextView", "62701");
        app.click("payButton");
    }

    @Test
    public void verifiedPayerPaysWithACard() {
        payByCard("4111111111111111", "40");
        assertEquals("Payment amount: 40.00", BillingSteps.text(app, "txtPaymentAmount"));
        // The receipt's details must be "TX" followed by digits.
        assertTrue(BillingSteps.text(app, "txtPayFrom"), BillingSteps.text(app, "txtPayFrom").matches("Details: TX\\d+"));
        app.click("txtDialogOk");
        // Closing the receipt finishes the pay activity.
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void declinedCardIsRefused() {
        payByCard("4000000000000002", "40");
        assertTrue(app.screenText(), app.screenText().contains("The card was declined."));
    }

    @Test
    public void mobileNumberNotOnTheAccountIsRefused() {
        verify("0100200300", "5555550199");
        // The account is real, but the mobile number is not on it, so verifying fails and the
        // payer form never opens.
        assertTrue(app.screenText(), app.screenText().contains("do not match our records"));
    }
}
