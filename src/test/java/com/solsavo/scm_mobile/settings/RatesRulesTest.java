/*
 * Checks that an account whose water rates are flagged as kept on an outside page shows only power
 * and water entries on the rates screen, and that tapping water hands the link to an outside
 * viewer instead of showing rates. The account record on the stub server is edited before
 * openRatesAs signs in, so the app picks up the flag and link through that sign-in and navigation.
 * The app field is set there and stopped after each test.
 */
package com.solsavo.scm_mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.sidedrawer.rate.controller.UsageRate_Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Issue 9, job 3 branch: rates kept on the utility's own page open that page instead of the rates. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RatesRulesTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** A customer (pgreen) of this account signs in and opens the drawer's rates screen. */
    private void openRatesAs(StubServer server, String accountNumber) {
        JsonObject user = new JsonObject();
        user.addProperty("UserID", "pgreen");
        user.addProperty("Password", "Windy#2024");
        user.addProperty("EmailID", "pgreen@example.com");
        user.addProperty("RoleID", "1");
        user.addProperty("LanguageCode", "EN");
        user.addProperty("MustChangePassword", false);
        // The edited account is both the default and the only account, which ties the signed-in
        // session to the record the test changed.
        user.addProperty("DefaultAccountNumber", accountNumber);
        JsonArray accounts = new JsonArray();
        accounts.add(accountNumber);
        user.add("Accounts", accounts);
        // Added before AppDriver.start so that the sign-in below can find this user.
        server.state().addUser(user);
        app = AppDriver.start(server).signIn("pgreen", "Windy#2024");
        // The path goes through the menu button, then the drawer footer's account section, then
        // its rates row. The class check below fails at once if any tap landed somewhere else.
        app.click("menu_button");
        app.click("footer_line1_lnlt");
        app.click("rate_lnlt");
        assertEquals(UsageRate_Screen.class, app.current().getClass());
    }

    @Test
    public void waterRatesKeptOnTheUtilitysPageOpenThatPage() {
        StubServer server = StubServer.start();
        // the account's water rates are published on the utility's site (power and water meters)
        JsonObject account = server.state().account("100200400");
        // The flag and the link are set on the same account that openRatesAs makes the user's
        // default, before sign-in reads them.
        account.addProperty("IsExternalWaterRateLink", "true");
        account.addProperty("ExternalWaterRateLink", server.baseUrl() + "website/Rates/Water");
        openRatesAs(server, "100200400");
        String screen = app.screenText();
        // The screen text pairs each view's id with its text, so this checks that the power and
        // water entries appear and the gas entry does not.
        assertTrue(screen, screen.contains("power: Power") && screen.contains("water: Water") && !screen.contains("gas: Gas"));

        app.view("water_layout").performClick();
        // This is the latest intent Robolectric recorded as started from the application, which
        // here is the hand-off of the link.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The intent's data must equal the link set on the account exactly, so the app passes it
        // on unchanged.
        assertEquals(server.baseUrl() + "website/Rates/Water", opened.getDataString());
        // handing off the water page closes the rates screen
        assertTrue(app.current().isFinishing());
    }
}
