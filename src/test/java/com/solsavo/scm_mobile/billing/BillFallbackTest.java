/*
 * Covers the My bill screen when the account-details service fails. The test starts its own stub
 * server with that endpoint registered to refuse, then signs in against it and opens My bill from
 * the Billing tile. The refusal's text must appear as the alert, and once it is closed the screen
 * must show the utility bill with its section tabs, an amount due and a due date.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Issue 10, job 2 (the branch it rests on): when the customer-information service refuses, the bill
 * screen falls back to the utility's own bill (Billing/GetBill), with one tab per section.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BillFallbackTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void refusedAccountDetailsFallBackToTheUtilityBill() {
        // The handler is registered before the app starts, so the first account-details request
        // already meets the refusal.
        StubServer server = StubServer.start();
        server.register("cis/CISService/GetAccountDetails", request -> {
            // The Refusal's message is what the app shows in its alert, as the next assertion
            // expects.
            throw new StubServer.Refusal("The account service is down.");
        });
        app = AppDriver.start(server).signIn(BillingSteps.USER, BillingSteps.PASSWORD);
        DashboardNav.openTile(app, "Billing");
        app.click("billingMenu_utilityBill_relativeLayout");
        assertEquals("The account service is down.", BillingSteps.dialogMessage());
        // Back closes the alert and leaves the bill screen in place, since the following lines
        // read it.
        app.back();
        String bill = app.screenText();
        // The four tab labels, in this order, as consecutive lines of the screen text.
        assertTrue(bill, bill.contains("mytabname: Bill details\nmytabname: Power\nmytabname: Water\nmytabname: Gas"));
        // The due amount has to parse as a plain number, so this screen shows it without a
        // currency sign or commas.
        assertTrue(bill, Double.parseDouble(BillingSteps.text(app, "item_paynow")) > 0);
        assertTrue(BillingSteps.text(app, "date").matches("\\d\\d/\\d\\d/\\d{4}"));
    }
}
