package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.sidedrawer.rate.controller.UsageRate_Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import usage.chart.UsageChartFragment;

/** Issue 9, job 3: the drawer's rates screen lists the account's utilities and shows the server's rate tiers of the one picked. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RatesTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        app.click("footer_line1_lnlt");
        app.click("rate_lnlt");
        assertEquals(UsageRate_Screen.class, app.current().getClass());
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void pickingPowerShowsItsRateTiers() {
        String screen = app.screenText();
        // this account has power, water and gas meters
        assertTrue(screen, screen.contains("power: Power") && screen.contains("water: Water") && screen.contains("gas: Gas"));
        app.click("power_layout");
        UsageChartFragment chart = (UsageChartFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("usageratepopup");
        assertNotNull(app.screenText(), chart);
        // the chart of the server's power rate plan, by hour of the day
        assertEquals(24, ((UsageRate_Screen) app.current()).rateData.size());
        assertTrue(app.screenText(), app.screenText().contains("Price per kWh"));
    }
}
