/*
 * Checks what the marketplace screen offers right after Market.open: category tiles, a product
 * search, and buttons that swap the cart and the order history into the screen's container. shown
 * reads the fragment in containerLayout, so it works only while the current activity is
 * MarketPlaceActivity.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;

import app.market.ui.CartFragment;
import app.market.ui.OrdersFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 14 job 1: the marketplace host: shop token, categories and banner, search, and its cart and orders buttons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketHostJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = Market.open();
    }

    @After
    public void stop() {
        app.stop();
    }

    private Fragment shown() {
        return ((MarketPlaceActivity) app.current()).getSupportFragmentManager().findFragmentById(com.solsavo.scm_mobile.R.id.containerLayout);
    }

    @Test
    public void categoriesSearchCartAndOrders() {
        assertEquals(MarketPlaceActivity.class, app.current().getClass());
        // The return values of these lookups are unused; only the lookups check that the tiles are
        // there.
        Ui.text(app, "Water");
        Ui.text(app, "Solar");

        Ui.tap(app, "Search");
        ((SearchView) app.view("searchView")).setQuery("solar", true);
        // The query above is submitted, not just typed. Settling lets the results reach the list
        // before its size is read; two products match solar.
        app.settle();
        RecyclerView results = (RecyclerView) app.view("recyclerView");
        assertEquals(2, results.getAdapter().getItemCount());
        Ui.text(app, "Solar Garden Lights");
        Ui.text(app, "Portable Solar Charger");

        Ui.tap(app, "Cart");
        assertTrue(shown() instanceof CartFragment);
        // The cart is empty because this app was just started and nothing was added.
        Ui.text(app, "Your cart is empty.");
        Ui.tap(app, "My Orders");
        assertTrue(shown() instanceof OrdersFragment);
    }
}
