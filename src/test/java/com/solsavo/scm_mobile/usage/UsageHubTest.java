package com.solsavo.scm_mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Usage.controller.ActModernUsage;
import com.solsavo.scm_mobile.Usage.controller.UsageGraphActivity;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Issue 15, job 1: the usage hub, classic (a tile per service) and modern (a tab per service), as the view mode selects. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UsageHubTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void classicHubShowsATilePerServiceOfTheAccountAndOpensItsChart() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        assertEquals(UsageMainScreenActivity.class, app.current().getClass());
        String screen = app.screenText();
        // the account has power, water and gas meters (no solar); the green button rides on power
        for (String tile : new String[]{"usage_power_navpanel_text: Power", "usage_water_navpanel_text: Water",
                "usage_gas_navpanel_text: Gas", "txt_green_button: Green Button"}) {
            assertTrue(screen, screen.contains(tile));
        }
        assertFalse(screen, screen.contains("Solar"));
        UsageApp.tap(app, "Water");
        assertEquals(UsageGraphActivity.class, app.current().getClass());
        assertEquals("Water Usage", UsageApp.text(app, "header_text_11"));
        // water is billed every two months (Water.BiMonthly): the chart shows the last 6 bills
        assertEquals("BIMonthly", UsageApp.text(app, "interval_tv"));
        assertEquals(6, UsageApp.values(UsageApp.chart(app, "tab_container_main"), BarDataSet.class).size());
    }

    @Test
    public void modernHubShowsATabPerServiceEachLoadingItsOwnMeters() {
        app = UsageApp.signedInModern();
        UsageApp.openModernModule(app, "Usage");
        assertEquals(ActModernUsage.class, app.current().getClass());
        TabLayout tabs = (TabLayout) app.view("tabs");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(List.of("Power", "Water", "Gas", "Demand Response"), titles);
        // the power page: both power meters together, by month
        assertEquals("All meters", UsageApp.text(app, "circuit_title_text"));
        assertEquals(12, UsageApp.values(UsageApp.chartOnPage(app, "chart_container"), LineDataSet.class).size());
        UsageApp.tap(app, "Water");
        // the water page loads the account's one water meter
        assertEquals("House (W-2001)", ((android.widget.TextView) UsageApp.onPage(app, "circuit_title_text")).getText().toString());
        assertEquals(12, UsageApp.values(UsageApp.chartOnPage(app, "chart_container"), LineDataSet.class).size());
        // the demand-response tab (shown by the user's right) loads the first campaign's events of the last month
        UsageApp.tap(app, "Demand Response");
        assertEquals("Peak Saver", ((android.widget.TextView) UsageApp.onPage(app, "circuit_title_text")).getText().toString());
        com.github.mikephil.latest.charts.Chart<?> events = UsageApp.chartOnPage(app, "chart_container");
        assertEquals(2, events.getData().getDataSetCount());
        List<Float> actual = UsageApp.values(events, LineDataSet.class);
        assertEquals(4, actual.size());
    }
}
