/*
 * Opens the rates screen from the side drawer and reads its charts back. Power's time-of-use rates
 * show as hourly bars, split into AM and PM halves or shown as one 24-hour day depending on the
 * saved time format, and water's tiered rates show as one candle per tier. Each test signs in
 * afresh and must call openRates before tapping a service; the main looper is paused, so time is
 * passed by hand.
 */
package com.solsavo.scm_mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.github.mikephil.latest.charts.Chart;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.CandleDataSet;
import com.github.mikephil.latest.data.CandleEntry;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.sidedrawer.rate.controller.UsageRate_Screen;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Issue 15, job 5: the rate chart of the rates screen (side drawer): time-of-use rates as hourly bars with the AM/PM
 * toggle (one 24-hour chart on a 24-hour clock), tiered rates as one candle per tier.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RateChartTest {
    /**
     * Each test assigns a freshly signed-in app here; stop() ends it after the test.
     */
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    private void openRates() {
        app.click("menu_button");
        app.view("rate_lnlt").performClick();
        // the drawer closes before the row's screen starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Settling runs the new screen's start-up work, so the check below sees it as the current
        // screen.
        app.settle();
        assertEquals(UsageRate_Screen.class, app.current().getClass());
    }

    /**
     * Returns the text the chart's x-axis formatter gives for position x, which is the label under
     * that bar or candle.
     */
    private static String label(Chart<?> chart, int x) {
        return chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis());
    }

    @Test
    public void timeOfUseRatesShowAsMorningAndAfternoonBars() {
        app = UsageApp.signedIn();
        openRates();
        UsageApp.tap(app, "Power");
        assertEquals(View.VISIBLE, app.view("toggleLayout").getVisibility());
        Chart<?> morning = UsageApp.chart(app, "chart_container");
        // Morning bars, one per hour from midnight: hours 0 to 6 cost 0.09 and hours 7 to 11 cost
        // 0.14.
        assertEquals(List.of(0.09f, 0.09f, 0.09f, 0.09f, 0.09f, 0.09f, 0.09f, 0.14f, 0.14f, 0.14f, 0.14f, 0.14f),
                UsageApp.values(morning, BarDataSet.class));
        assertEquals("12:00 AM", label(morning, 0));
        // The toggle changes what the container shows, so the chart is looked up again instead of
        // reusing the morning one.
        app.click("btnPM");
        Chart<?> afternoon = UsageApp.chart(app, "chart_container");
        List<Float> pm = UsageApp.values(afternoon, BarDataSet.class);
        assertEquals(12, pm.size());
        // the on-peak band, 4 PM to 8 PM, is the dearest
        assertEquals(0.22f, Collections.max(pm), 0.0001);
        // indexOf finds the first 0.22 bar, so this checks that the dearest band starts at index
        // 4, labelled 4 PM.
        assertEquals("04:00 PM", label(afternoon, pm.indexOf(0.22f)));
    }

    @Test
    public void onATwentyFourHourClockTheDayIsOneChart() {
        app = UsageApp.signedIn();
        // The time format is saved before the rates screen opens, so the screen starts with the
        // 24-hour setting.
        SharedprefStorage.getInstance(app.current()).putString("TIME_FORMAT", "24 Hour");
        openRates();
        UsageApp.tap(app, "Power");
        assertEquals(View.GONE, app.view("toggleLayout").getVisibility());
        Chart<?> day = UsageApp.chart(app, "chart_container");
        assertEquals(24, UsageApp.values(day, BarDataSet.class).size());
        // On this clock, position 16 is labelled 16:00 rather than 04:00 PM.
        assertEquals("16:00", label(day, 16));
    }

    @Test
    public void tieredRatesShowOneCandlePerTier() {
        app = UsageApp.signedIn();
        openRates();
        UsageApp.tap(app, "Water");
        Chart<?> tiers = UsageApp.chart(app, "chart");
        // The tier candles are the chart's first data set, and each candle's low and high are its
        // tier's bounds; for example, tier 2 runs from 8 to 20.
        CandleDataSet set = (CandleDataSet) tiers.getData().getDataSets().get(0);
        assertEquals(3, set.getEntryCount());
        float[][] ranges = {{0, 8}, {8, 20}, {20, 40}};
        for (int i = 0; i < 3; i++) {
            CandleEntry tier = set.getEntryForIndex(i);
            assertEquals(ranges[i][0], tier.getLow(), 0.001);
            assertEquals(ranges[i][1], tier.getHigh(), 0.001);
            assertEquals("Tier " + (i + 1), label(tiers, i));
        }
        // The screen text lists views as id and text, and the message prints the whole screen if
        // the header is missing.
        assertTrue(app.screenText(), app.screenText().contains("header_text: Range (HCF)"));
    }
}
