/*
 * Checks the Billing host reached from the dashboard tile: its menu lists every billing row, and a
 * row opens its screen with back returning to the menu. A second test starts a stub server with
 * the level-pay feature off before the app launches, then checks that its row is gone while the
 * other rows stay.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Issue 10, job 1: the Billing host and its menu, opened from the dashboard's Billing tile. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillingMenuTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void billingTileOpensTheMenuAndEachRowOpensItsScreen() {
        app = BillingSteps.billingMenu();
        assertEquals(Billing_Screen.class, app.current().getClass());
        String menu = app.screenText();
        // All six row labels must appear in the menu's text.
        for (String row : new String[]{"My bill", "Bill and payment history", "Budget my bill", "AutoPay", "Level pay", "Rate analysis"}) {
            assertTrue(menu, menu.contains(row));
        }
        app.click("billingMenu_rateAnalysis_relativeLayout");
        assertTrue(app.screenText(), app.screenText().contains("Compare with another plan"));
        // Back returns to the menu, so the next row can be tapped.
        app.back();
        app.click("billingMenu_utilityBill_relativeLayout");
        assertTrue(app.screenText(), app.screenText().contains("Current bill"));
    }

    @Test
    public void rowOfAModuleSwitchedOffIsHidden() {
        StubServer server = StubServer.start();
        // The feature is switched off before the app starts, so the configuration loaded during
        // sign-in already leaves it out.
        server.state().setFeature("Billing.LevelPay", false);
        app = AppDriver.start(server).signIn(BillingSteps.USER, BillingSteps.PASSWORD);
        DashboardNav.openTile(app, "Billing");
        // The row is GONE rather than INVISIBLE, and the AutoPay row next to it stays VISIBLE.
        assertEquals(View.GONE, app.view("billingMenu_levelPay_relativeLayout").getVisibility());
        assertEquals(View.VISIBLE, app.view("billingMenu_autoPay_relativeLayout").getVisibility());
        // The screen text must not include the GONE row's label.
        assertFalse(app.screenText().contains("Level pay"));
    }
}
