/*
 * Tests rate analysis, opened signed in from the menu before each test. The comparison test checks
 * the current and offered plan names, opens the comparison, and reads the chart's bar data: one
 * set per plan, twelve monthly entries each. The tariff test opens the power panel and checks the
 * tier list and the first tier's fields.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.latest.charts.CombinedChart;
import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 12, job 3: rate analysis, comparing a plan on the chart, and the tariff details dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RateAnalysisTest {
    private AppDriver app;

    @Before
    public void openRateAnalysis() {
        // Every test starts on the rate-analysis screen, signed in.
        app = BillingSteps.open("billingMenu_rateAnalysis_relativeLayout");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void comparingAPlanShowsBothPlansMonthByMonth() {
        assertEquals("Standard Tiered", BillingSteps.text(app, "headlineTitle"));
        assertEquals("Time of Use", BillingSteps.text(app, "ratecompare_planName"));
        // Tapping the offered plan's row opens the comparison with that plan as the second header.
        app.click("ratecompare_row");
        assertEquals("Time of Use", BillingSteps.text(app, "header_title2"));
        CombinedChart chart = (CombinedChart) app.view("bargraph_billing");
        assertNotNull(chart.getData());
        // There are two bar data sets, one for each plan, and the first holds twelve entries, one
        // per month.
        assertEquals(2, chart.getData().getBarData().getDataSetCount());
        assertEquals(12, chart.getData().getBarData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void powerRatesShowTheTariffTiers() {
        app.click("powerPanel");
        assertEquals("Power", BillingSteps.text(app, "icontitle"));
        // The power tariff lists three tiers in its RecyclerView.
        assertEquals(3, ((RecyclerView) app.view("planlist")).getAdapter().getItemCount());
        assertEquals("Tier 1", BillingSteps.text(app, "txt1"));
        assertEquals("0-500", BillingSteps.text(app, "txt2"));
        // The first tier covers 0 to 500 and its rate text ends in 0.12, whatever unit or sign
        // comes before it.
        assertTrue(BillingSteps.text(app, "txt3").endsWith("0.12"));
    }
}
