/*
 * Checks the contents, order, sorting and search of the efficiency module list screen, reached
 * from the hub's cards before and after login. Rows are read through EfficiencyFlow.rows, which
 * scrolls the recycler one position at a time, so rows off screen are counted too.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySelectedModuleListScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** Issue 17 job 2: browse, sort and search the efficiency lists (rebates, programs, tips, education, my applications). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EfficiencyListTest {
    /**
     * Ids of the list and of the sort, search and clear controls that the tests below tap or type
     * into.
     */
    private static final String LIST = "id_7f08084e", SORT = "id_7f080416", SEARCH = "id_7f080256", CLEAR = "id_7f080f3d";
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Joins the first line of each row's text, each followed by a bar: rows "A\nx" and "B\ny" give
     * "A|B|". A wrong order therefore shows the whole list in the failure.
     */
    private String titles() {
        StringBuilder out = new StringBuilder();
        for (String row : EfficiencyFlow.rows(app, LIST)) {
            out.append(row.split("\n")[0]).append('|');
        }
        return out.toString();
    }

    @Test
    public void rebatesSortBothWaysAndFilterBySpokenSearch() {
        app = EfficiencyFlow.preLogin();
        app.click("card_rebates");
        assertEquals("ENERGY STAR Refrigerator Rebate|Heat Pump Water Heater Rebate|Smart Thermostat Rebate|", titles());
        // One tap on sort reverses the default order.
        app.click(SORT);
        assertEquals("Smart Thermostat Rebate|Heat Pump Water Heater Rebate|ENERGY STAR Refrigerator Rebate|", titles());
        // Saying "search" is expected to reveal the search area before anything is typed.
        EfficiencyFlow.say(app, "search");
        assertEquals(View.VISIBLE, app.view("id_7f0804dc").getVisibility());
        // The upper-case "WATER" still has to match "Water", so the filter is expected to ignore
        // case.
        app.type(SEARCH, "WATER");
        assertEquals("Heat Pump Water Heater Rebate|", titles());
        app.click(CLEAR);
        // Clearing the search brings back all three rebates.
        assertEquals(3, EfficiencyFlow.rows(app, LIST).size());
    }

    @Test
    public void eachModuleListsItsOwnItems() {
        app = EfficiencyFlow.preLogin();
        app.click("card_education_tip");
        assertEquals("How to read your meter|Understanding peak hours|", titles());
        app.back();
        app.click("card_saving_tips");
        // Before login, saving tips open in the shared list screen with a sign-in prompt; after
        // login the same card opens the separate tips screen.
        assertEquals(EnergyEfficiencySelectedModuleListScreen.class, app.current().getClass());
        assertTrue(app.screenText().contains("Sign in to add tips to your yearly goal."));
        assertEquals(6, EfficiencyFlow.rows(app, LIST).size());
    }

    @Test
    public void myApplicationsListTheProgramsTheAccountJoined() {
        app = EfficiencyFlow.signedIn();
        app.click("card_my_apps");
        List<String> rows = EfficiencyFlow.rows(app, LIST);
        // The signed-in account is expected to have joined exactly one program.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Peak Time Rewards"));
    }
}
