/*
 * Checks refusals the shop applies: a product out of stock is not added, payment without a
 * security code is stopped, and an expired card is refused before another card pays. toPayment
 * puts one bulb pack in the cart and steps through checkout with the prefilled delivery details,
 * so both payment tests start on the payment page.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The shop's rules behind the marketplace jobs: stock, the security code, an expired card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketRulesTest {
    private AppDriver app;

    @Before
    public void start() {
        app = Market.open();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void toPayment() {
        Market.openProduct(app, "Electric", "LED Bulb 4-Pack");
        Ui.tap(app, "Add to cart");
        app.back();
        Ui.tap(app, "Cart");
        Ui.tap(app, "Checkout");
        Ui.tap(app, "Continue to payment");
    }

    @Test
    public void outOfStockProductIsNotAdded() {
        Market.openProduct(app, "Solar", "Portable Solar Charger");
        Ui.tap(app, "Add to cart");
        assertEquals("Item Not Added!", Ui.dialogMessage(app));
        app.back();
        // The back press closes the refusal dialog; the badge is still hidden, so nothing reached
        // the cart.
        assertFalse(app.view("cartCountView").getVisibility() == View.VISIBLE);
    }

    @Test
    public void paymentNeedsTheSecurityCode() {
        toPayment();
        Ui.tap(app, "Pay now");
        // With the code left empty, the warning names the missing code rather than anything about
        // the card.
        assertEquals("Please Enter security code ", Ui.dialogMessage(app));
    }

    @Test
    public void expiredCardIsRefusedAndAnotherCardPays() {
        toPayment();
        Ui.tap(app, "Change");
        Ui.pickListItem(app, "Mastercard ending 4444");
        Ui.tap(app, "Done");
        // The picker's choice replaces the shown card before anything is paid.
        assertEquals("Mastercard ending 4444", ((TextView) app.view("detailTextView1")).getText().toString());
        // A code is typed, so the only cause left for refusal is the card's expiry.
        app.type("detailEditText", "123");
        Ui.tap(app, "Pay now");
        assertEquals("Your Mastercard ending 4444 has expired. Please choose another card.", Ui.dialogMessage(app));

        // Back closes the refusal dialog and leaves the payment page open, so the card can be
        // changed again.
        app.back();
        Ui.tap(app, "Change");
        Ui.pickListItem(app, "Visa ending 1111");
        Ui.tap(app, "Done");
        app.type("detailEditText", "123");
        Ui.tap(app, "Pay now");
        // The confirmation text shows the order went through on the second card.
        Ui.text(app, "Payment method :Visa");
    }
}
