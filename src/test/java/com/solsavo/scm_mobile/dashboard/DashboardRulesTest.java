/*
 * Builds a separate stub server in each test, changed before AppDriver.start(server), to check the
 * classic dashboard's fallbacks. One test makes the module-order call refuse. The other adds a
 * user whose only account has no bill. The change is in place before the app first talks to the
 * server.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** The rules the classic dashboard's load rests on: its fallbacks when a reply is missing a part. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DashboardRulesTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aRefusedModuleOrderShowsTheServersMessage() {
        StubServer server = StubServer.start();
        // Every request to this path throws Refusal. The test expects that refusal's text shown as
        // is.
        server.register(StubServer.API + "UserLogin/CustomerDashBoardorderDetail", request -> {
            throw new StubServer.Refusal("The order service is not available.");
        });
        app = AppDriver.start(server).signIn("jsmith", "Sunny#2024");
        assertEquals(Dashboard_Screen.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("The order service is not available."));
        // The refusal leaves the module grid with no tiles.
        assertTrue(app.screenText(), ReorderTest.tiles(app).isEmpty());
    }

    @Test
    public void anAccountWithoutABillGetsTheOutageSummaryInstead() {
        StubServer server = StubServer.start();
        JsonObject user = new JsonObject();
        user.addProperty("UserID", "pgreen");
        user.addProperty("Password", "Windy#2024");
        user.addProperty("EmailID", "pgreen@example.com");
        user.addProperty("RoleID", "1");
        user.addProperty("LanguageCode", "EN");
        user.addProperty("MustChangePassword", false);
        // The default account is the only one listed, so sign-in lands straight on its dashboard.
        user.addProperty("DefaultAccountNumber", "100200500");
        JsonArray accounts = new JsonArray();
        accounts.add("100200500");
        user.add("Accounts", accounts);
        // The user is added before the app starts, so sign-in can find it.
        server.state().addUser(user);
        app = AppDriver.start(server).signIn("pgreen", "Windy#2024");
        String screen = app.screenText();
        assertEquals(Dashboard_Screen.class, app.current().getClass());
        // With no bill, the outage summary takes the bill's place and no amount due is shown.
        assertTrue(screen, screen.contains("2 outages in your area"));
        assertTrue(screen, !screen.contains("Amount due"));
    }
}
