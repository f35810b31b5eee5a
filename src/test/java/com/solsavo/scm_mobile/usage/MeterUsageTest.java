package com.solsavo.scm_mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.LineDataSet;
import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.LocalDate;
import java.util.List;

/**
 * Issue 15, job 2: a meter's usage, classic (UsageGraphActivity) and modern (UsageFragment): the meters come from the
 * server, and switching meter, period, unit or date reloads the chart and the summary rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeterUsageTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** The chart's bars once the day's weather icons have come in (the chart waits for them). */
    private List<Float> bars() {
        UsageApp.pass(app, 1000);
        return UsageApp.values(UsageApp.chart(app, "tab_container_main"), BarDataSet.class);
    }

    @Test
    public void classicChartFollowsTheChosenMeterIntervalUnitAndDate() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        UsageApp.tap(app, "Power");
        // both meters together by month; this month's bar is the use so far in the summary
        List<Float> all = bars();
        assertEquals(12, all.size());
        assertTrue(UsageApp.text(app, "widget_summary_2"),
                UsageApp.text(app, "widget_summary_2").endsWith(String.format(java.util.Locale.US, "%.2f", all.get(11))));
        app.click("meter_f_layout");
        UsageApp.choose(app, "E-1001");
        assertEquals("E-1001", UsageApp.text(app, "meternumber_tv"));
        List<Float> house = bars();
        for (int i = 0; i < 12; i++) {
            assertTrue(house + " vs " + all, house.get(i) < all.get(i));
        }
        // a smart meter offers days and hours
        app.click("unit_f_layout");
        UsageApp.choose(app, "Daily");
        List<Float> days = bars();
        assertEquals(30, days.size());
        assertTrue(app.screenText(), app.screenText().contains("itemText: Daily average"));
        // each day's bar is labelled with that day's high from the weather service
        UsageApp.pass(app, 1000);
        BarDataSet daySet = (BarDataSet) UsageApp.chart(app, "tab_container_main").getData().getDataSets().stream()
                .filter(set -> set instanceof BarDataSet).findFirst().get();
        String weather = daySet.getValueFormatter().getFormattedValue(days.get(0), daySet.getEntryForIndex(0), 0, null);
        assertTrue(weather, weather.matches("-?\\d+\\.\\d \u2103"));
        app.click("dollar_btn_l");
        List<Float> cost = bars();
        for (int i = 0; i < 30; i++) {
            assertEquals(days.get(i) * 0.14, cost.get(i), 0.011);
        }
        app.click("kwh_btn_l");
        app.click("date_tv");
        UsageApp.pickDate(app, LocalDate.now().minusDays(11));
        List<Float> earlier = bars();
        assertEquals(days.subList(0, 20), earlier.subList(10, 30));
    }

    @Test
    public void modernPageFollowsTheChosenMeterPeriodAndUnit() {
        app = UsageApp.signedInModern();
        UsageApp.openModernModule(app, "Usage");
        UsageApp.tapOnPage(app, "Change");
        UsageApp.choose(app, "House (E-1001)");
        assertEquals("House (E-1001)", UsageApp.text(app, "circuit_title_text"));
        UsageApp.tapOnPage(app, "Daily");
        List<Float> days = UsageApp.values(UsageApp.chartOnPage(app, "chart_container"), LineDataSet.class);
        assertEquals(30, days.size());
        LocalDate yesterday = LocalDate.now().minusDays(1);
        assertTrue(UsageApp.text(app, "summaryTextView"),
                UsageApp.text(app, "summaryTextView").endsWith(yesterday.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"))));
        // yesterday's hours add up to yesterday's bar
        UsageApp.tapOnPage(app, "Hourly");
        List<Float> hours = UsageApp.values(UsageApp.chartOnPage(app, "chart_container"), LineDataSet.class);
        assertEquals(24, hours.size());
        double sum = 0;
        for (float h : hours) {
            sum += h;
        }
        assertEquals(days.get(29), sum, 0.15);
        UsageApp.tapOnPage(app, "Cost");
        List<Float> cost = UsageApp.values(UsageApp.chartOnPage(app, "chart_container"), LineDataSet.class);
        for (int i = 0; i < 24; i++) {
            assertEquals(hours.get(i) * 0.14, cost.get(i), 0.011);
        }
    }
}
