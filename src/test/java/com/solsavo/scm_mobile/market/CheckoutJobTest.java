/*
 * Follows one order from the product page to the order history. The thermostat is added and
 * checkout opens with saved delivery details already filled. Premium delivery is chosen and the
 * saved card pays with a security code. The order number on the confirmation is captured by a
 * regex so the My Orders row can be matched to the same order.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 14 job 5: checkout: delivery address, payment, the order's confirmation, and the order in My Orders. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = Market.open();
    }

    @After
    public void stop() {
        app.stop();
    }

    private String shown(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    @Test
    public void orderIsPlacedAndListed() {
        Market.openProduct(app, "Electric", "Smart Thermostat");
        Ui.tap(app, "Add to cart");
        app.back();
        Ui.tap(app, "Cart");
        Ui.tap(app, "Checkout");
        assertEquals("12 Elm Street", shown("editText"));
        assertEquals("Illinois", shown("subtitleText"));
        Ui.tap(app, "Premium delivery, $19.99");
        // 149 for the thermostat plus 19.99 for premium delivery gives 168.99.
        assertEquals("168.99", shown("textView3"));
        Ui.tap(app, "Continue to payment");

        assertEquals("Visa ending 1111", shown("detailTextView1"));
        app.type("detailEditText", "123");
        Ui.tap(app, "Pay now");

        // matches must succeed before group(1) is read at the end, since Matcher.group throws
        // IllegalStateException without a match. The assertTrue below calls it, and a failure
        // there stops the test first.
        Matcher order = Pattern.compile("Order number : (ORD-\\d+)").matcher(shown("label_4"));
        assertTrue(shown("label_4"), order.matches());
        assertEquals("Payment method :Visa", shown("label_5"));
        assertEquals("Billing Email : jsmith@example.com", shown("label_3"));
        Ui.tap(app, "Continue shopping");
        Ui.tap(app, "My Orders");
        assertEquals("Smart Thermostat", shown("product_name"));
        // Checking the prefix against the captured number ties this row to the order just placed.
        assertTrue(shown("product_desc"), shown("product_desc").startsWith("Order " + order.group(1)));
    }
}
