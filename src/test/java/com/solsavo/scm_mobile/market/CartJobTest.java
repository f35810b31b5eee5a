/*
 * Drives the marketplace through a signed-in app to check the cart's arithmetic. Two products are
 * added from a category list, one line's quantity is raised and another line is removed, and the
 * subtotal and the badge are read after each step. Each test gets its own app from Market.open in
 * start, which stop ends.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 14 job 4: the cart: quantities changed, an item removed, the shop's totals. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CartJobTest {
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

    /**
     * One back closes the dialog that follows the add and the second leaves the product page, so
     * the next add starts from the same list.
     */
    private void add(String product) {
        Ui.tapIn(app, "fragment_product_list_grid", product);
        Ui.tap(app, "Add to cart");
        app.back();
        app.back();
    }

    /** Leaves the cart and opens it again, so it is read from the shop. */
    private void reopenCart() {
        app.back();
        Ui.tap(app, "Cart");
    }

    @Test
    public void quantitiesRemovalAndTotals() {
        Ui.tapIn(app, "fragment_market_place_home_category", "Electric");
        add("Smart Thermostat");
        add("LED Bulb 4-Pack");
        Ui.tap(app, "Cart");
        // The later steps fix the prices. One more bulb pack moves 168.5 to 188.0, so a pack costs
        // 19.5, which leaves 149 for the thermostat.
        assertEquals("168.5", shown("subtotal_text"));
        assertEquals("2", shown("cartCountView"));

        // The plus button is looked up inside the bulb pack's row, so only that line changes. Its
        // quantity shows 2 at once, but the subtotal and badge are read only after reopening.
        Ui.click(app, Ui.inRow(app, "LED Bulb 4-Pack", "fragment_shopping_order_item_plus"));
        assertEquals("2", ((TextView) Ui.inRow(app, "LED Bulb 4-Pack", "fragment_shopping_order_item_quantity")).getText().toString());
        reopenCart();
        assertEquals("188.0", shown("subtotal_text"));
        // The badge counts units, not lines: two lines holding three items show 3.
        assertEquals("3", shown("cartCountView"));

        Ui.click(app, Ui.inRow(app, "Smart Thermostat", "fragment_shopping_order_item_remove"));
        // Removing the thermostat leaves two packs at 19.5 each, 39.0, and the badge falls to
        // their two units.
        assertEquals("39.0", shown("subtotal_text"));
        assertEquals("2", shown("cartCountView"));
    }
}
