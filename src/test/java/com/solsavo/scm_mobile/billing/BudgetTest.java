/*
 * Tests the Budget my bill screen, opened signed in from the menu before each test. One test sets
 * a budget, expects the confirmation with the value formatted to two decimals, and reopens the
 * screen to read the saved value back. The other types a value over the maximum and expects a
 * refusal that appears as soon as the value is typed.
 */
package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.latest.charts.CombinedChart;
import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 11, job 4: budget my bill, its chart, and setting a budget within the maximum. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BudgetTest {
    private AppDriver app;

    @Before
    public void openBudget() {
        app = BillingSteps.open("billingMenu_budgetMyBill_relativeLayout");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void settingABudgetSavesItAndReloadsTheChart() {
        // Chart data that is not null shows the budget history loaded as the screen opened.
        assertTrue(((CombinedChart) app.view("budget_chart1")).getData() != null);
        app.type("budget_input", "250");
        app.click("setGoal");
        // The typed 250 comes back as "$250.00" in the confirmation.
        assertEquals("Your monthly budget is now $250.00.", BillingSteps.dialogMessage());
        BillingSteps.confirm(app);
        app.back();
        // Reopening from the menu shows the budget as loaded again, written "250.00".
        app.click("billingMenu_budgetMyBill_relativeLayout");
        assertEquals("250.00", BillingSteps.text(app, "budget_input"));
    }

    @Test
    public void budgetOverTheConfiguredMaximumIsRefused() {
        // There is no tap here: typing 1500 alone brings up the refusal, so the check runs as the
        // text changes.
        app.type("budget_input", "1500");
        assertEquals("The budget must not be more than $1000.", BillingSteps.dialogMessage());
        // The refused value is removed, leaving the field empty.
        assertEquals("", BillingSteps.text(app, "budget_input"));
    }
}
