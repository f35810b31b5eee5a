/*
 * Drives the efficiency hub through EfficiencyFlow's two ways in: the quick-menu tile before
 * login, or sign-in followed by the dashboard tile. It checks which module cards each way shows,
 * and where each card or a spoken phrase leads. Each test stores its AppDriver in the app field so
 * the @After method can stop it. The looper runs paused, so the helpers settle the driver after
 * each gesture before the screen is read.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySavingTipsActivity;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySelectedModuleListScreen;
import com.solsavo.scm_mobile.Efficiency.controller.GoalRankActivity;
import com.solsavo.scm_mobile.Efficiency.controller.LowIncomeActivity;
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivityPost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 17 job 1: the efficiency hub and its module router, before and after login, by tap and by voice. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EfficiencyHubTest {
    /**
     * Set by each test; it stays null if the way in throws before returning, which is why stop()
     * checks it.
     */
    private AppDriver app;

    @After
    public void stop() {
        // Skips stopping when a test failed before any driver was assigned.
        if (app != null) {
            app.stop();
        }
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden here.
     */
    private boolean shown(String id) {
        return app.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void beforeLoginTheHubOffersOnlyThePublicModules() {
        app = EfficiencyFlow.preLogin();
        assertEquals(EnergyEfficiencyActivity.class, app.current().getClass());
        String screen = app.screenText();
        // The whole screen text is the failure message, so a missing title shows what was on
        // screen instead.
        assertTrue(screen, screen.contains("Energy Efficiency") && screen.contains("Rebates") && screen.contains("Demand Response"));
        assertTrue(shown("card_programs") && shown("card_saving_tips") && shown("card_education_tip"));
        // Before login, the account-only cards must all be hidden; a single one shown fails the
        // test.
        assertFalse(shown("card_goal_rank") || shown("card_my_apps") || shown("card_energy_assistance"));
        assertFalse(shown("sub_module_placeholder"));
        // The Rebates card opens the shared module list screen, which is expected to list a rebate
        // from the server's data.
        app.click("card_rebates");
        assertEquals(EnergyEfficiencySelectedModuleListScreen.class, app.current().getClass());
        assertTrue(app.screenText().contains("ENERGY STAR Refrigerator Rebate"));
    }

    @Test
    public void afterLoginEachCardOpensItsModule() {
        app = EfficiencyFlow.signedIn();
        assertTrue(shown("card_goal_rank") && shown("card_my_apps") && shown("card_energy_assistance"));
        // Each pair is a card id and the activity it must open; the id is also the failure message
        // in the assertion below.
        Object[][] routes = {
                {"card_programs", EnergyEfficiencySelectedModuleListScreen.class},
                {"card_saving_tips", EnergyEfficiencySavingTipsActivity.class},
                {"card_goal_rank", GoalRankActivity.class},
                {"card_energy_assistance", LowIncomeActivity.class},
                {"card_demand_response", DemandResponseActivityPost.class}};
        for (Object[] route : routes) {
            app.click((String) route[0]);
            assertEquals((String) route[0], route[1], app.current().getClass());
            // Going back after each card checks that the hub is still beneath, so the next card in
            // the table is clicked on the hub and not on a module screen.
            app.back();
            assertEquals(EnergyEfficiencyActivity.class, app.current().getClass());
        }
    }

    @Test
    public void spokenModuleNamesOpenTheirScreens() {
        app = EfficiencyFlow.signedIn();
        // say taps the speech button and returns the phrase as the recognizer's result; a phrase
        // that merely contains a module name is still expected to route to it.
        EfficiencyFlow.say(app, "show me the rebates");
        assertEquals(EnergyEfficiencySelectedModuleListScreen.class, app.current().getClass());
        assertEquals("Rebates", ((android.widget.TextView) app.view("id_7f080cc4")).getText().toString());
        // Back returns to the hub, so the second phrase goes to the hub's own speech button.
        app.back();
        EfficiencyFlow.say(app, "my goal");
        assertEquals(GoalRankActivity.class, app.current().getClass());
    }
}
