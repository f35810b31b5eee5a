package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;
import android.view.View;

import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 8, job 4: switching to another account from the drawer's properties list reloads the dashboard for it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountSwitchTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void choosingTheOtherAccountShowsItsDashboard() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        app.click("footer_line1_lnlt");
        app.click("myaccount_lnlt");
        assertEquals(Settings_Drawer_Activity.class, app.current().getClass());
        // tap the second property's row
        View oak = SettingsTest.withText(app.current().getWindow().getDecorView(), "48 Oak Avenue, Springfield, IL 62704");
        while (oak.getId() != 2131232444) {
            oak = (View) oak.getParent();
        }
        oak.performClick();
        app.settle();
        // two dashboards reload now (the one below, told by the account-changed broadcast, and the new one)
        for (int i = 0; i < 5 && !app.screenText().contains("Amount due"); i++) {
            app.settle();
        }
        // the dashboard reloads for the chosen account: its bill, and no unread mail on it
        assertEquals(Dashboard_Screen.class, app.current().getClass());
        assertEquals("100200301", SharedprefStorage.getInstance(app.current()).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
        assertTrue(app.screenText(), app.screenText().contains("Amount due $54.75"));
    }
}
