package com.solsavo.scm_mobile.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.latest.charts.Chart;
import com.github.mikephil.latest.data.DataSet;
import com.github.mikephil.latest.data.Entry;
import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Compare.controller.ActModernCompare;
import com.solsavo.scm_mobile.Compare.controller.CompareSpendingActivity;
import com.solsavo.scm_mobile.Compare.controller.CompareSpending_Screen;
import com.solsavo.scm_mobile.usage.UsageApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 16: compare spending. Job 1, the classic chooser and chart: the chosen comparison (last year, neighbors,
 * utility, all) takes effect. Job 2, the modern tabbed compare: each tab's page loads its own service's meters and
 * draws its chart on its host.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompareSpendingTest {
    /** The stand-in server's neighborhood factor: the average home of the zip code uses 12% more. */
    private static final double ZIP = 1.12;
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** The y values of each data set of the chart, in order. */
    static List<List<Float>> series(Chart<?> chart) {
        List<List<Float>> all = new ArrayList<>();
        for (Object set : chart.getData().getDataSets()) {
            List<Float> ys = new ArrayList<>();
            for (Object e : ((DataSet<?>) set).getValues()) {
                ys.add(((Entry) e).getY());
            }
            all.add(ys);
        }
        return all;
    }

    /** Every month but the current (not yet over) one: the second series is the first times the factor. */
    static void assertScaled(List<Float> mine, List<Float> theirs, double factor) {
        assertEquals(12, theirs.size());
        for (int i = 0; i < 11; i++) {
            assertEquals(mine.get(i) * factor, theirs.get(i), 0.02);
        }
    }

    @Test
    public void classicChooserOpensAServiceChartAndTheChosenComparisonTakesEffect() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Compare");
        assertEquals(CompareSpending_Screen.class, app.current().getClass());
        String chooser = app.screenText();
        assertTrue(chooser, chooser.contains("textView_power: Power") && chooser.contains("textView_water: Water")
                && chooser.contains("textView_gas: Gas"));
        UsageApp.tap(app, "Power");
        assertEquals(CompareSpendingActivity.class, app.current().getClass());
        // first comparison: this year's months next to the same months last year
        assertEquals("Compare with last year", UsageApp.text(app, "id_7f080f5e"));
        List<List<Float>> lastYear = series(UsageApp.chart(app, "id_7f08061f"));
        assertEquals(2, lastYear.size());
        assertEquals(12, lastYear.get(0).size());
        app.click("id_7f080724");
        UsageApp.choose(app, "Compare with my neighbors");
        assertEquals("Compare with my neighbors", UsageApp.text(app, "id_7f080f5e"));
        List<List<Float>> neighbors = series(UsageApp.chart(app, "id_7f08061f"));
        assertEquals(lastYear.get(0), neighbors.get(0));
        assertScaled(neighbors.get(0), neighbors.get(1), ZIP);
        assertTrue(app.screenText(), app.screenText().contains("title: Neighbors"));
        // the cost tab asks the server again, in dollars at the account's rate
        UsageApp.tap(app, "Cost");
        List<List<Float>> cost = series(UsageApp.chart(app, "id_7f08061f"));
        for (int i = 0; i < 12; i++) {
            assertEquals(neighbors.get(0).get(i) * 0.14, cost.get(0).get(i), 0.01);
        }
    }

    @Test
    public void compareAllDrawsEverySeriesAndAPickedMonthShowsItsValues() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Compare");
        UsageApp.tap(app, "Power");
        app.click("id_7f080724");
        UsageApp.choose(app, "Compare all");
        List<List<Float>> all = series(UsageApp.chart(app, "id_7f08061f"));
        // this year, last year, the utility average and the neighbors
        assertEquals(4, all.size());
        assertScaled(all.get(0), all.get(2), 0.94);
        assertScaled(all.get(0), all.get(3), ZIP);
        // the month picker lists the chart's months; the rows follow the picked one
        app.click("id_7f0806a9");
        java.time.YearMonth first = java.time.YearMonth.now().minusMonths(11);
        String month = first.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US) + " " + first.getYear();
        UsageApp.choose(app, month);
        assertEquals(month, UsageApp.text(app, "id_7f080f2e"));
        assertTrue(app.screenText(), app.screenText().contains(String.format(java.util.Locale.US, "%.2f", all.get(0).get(0))));
    }

    @Test
    public void modernCompareLoadsEachTabsOwnMetersAndComparison() {
        app = UsageApp.signedInModern();
        UsageApp.openModernModule(app, "Compare");
        assertEquals(ActModernCompare.class, app.current().getClass());
        TabLayout tabs = (TabLayout) app.view("tab_layout");
        assertEquals(3, tabs.getTabCount());
        assertEquals("Power", String.valueOf(tabs.getTabAt(0).getText()));
        // the power page picks the account's first power meter and compares it with the utility average
        assertEquals("House (E-1001)", ((android.widget.TextView) UsageApp.onPage(app, "id_7f080de5")).getText().toString());
        List<List<Float>> utility = series(UsageApp.chartOnPage(app, "id_7f08061f"));
        assertScaled(utility.get(0), utility.get(1), 0.94);
        UsageApp.tapOnPage(app, "Compare with my neighbors");
        List<List<Float>> neighbors = series(UsageApp.chartOnPage(app, "id_7f08061f"));
        assertScaled(neighbors.get(0), neighbors.get(1), ZIP);
        // the water page loads the water meter, with its monthly allocation as a third line
        UsageApp.tap(app, "Water");
        assertEquals("House (W-2001)", ((android.widget.TextView) UsageApp.onPage(app, "id_7f080de5")).getText().toString());
        List<List<Float>> water = series(UsageApp.chartOnPage(app, "id_7f08061f"));
        assertEquals(3, water.size());
        for (float allocation : water.get(2)) {
            assertEquals(11f, allocation, 0.001);
        }
    }
}
