/*
 * Tests the goal and rank screen opened from the hub after sign-in: the annual goal figures, a
 * tip's detail inside the goal, the goal chart, the neighbour rank, and the prompt shown for an
 * empty goal. Most tests start through openGoal. The empty-goal test first deletes the account's
 * tips on the server through EfficiencyFlow.post, so the screen loads with no tips.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySavingTipsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 17 job 5: the annual goal, a tip in it, the goal chart and the efficiency rank. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoalRankTest {
    /**
     * The goal's tips are in a ListView, so its adapter count is the number of tips in the goal.
     */
    private static final String LIST = "goal_lv_result";
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Assigns the app field as well as opening the screen, so stop() can shut the driver down.
     */
    private void openGoal() {
        app = EfficiencyFlow.signedIn();
        app.click("card_goal_rank");
    }

    @Test
    public void annualGoalShowsWhatTheTipsSavedAgainstTheirTotal() {
        openGoal();
        // The two seeded tips (60 + 80 a year) have been in the goal for 11 whole months.
        assertEquals("128.33", text("goal_savingamnt_tv"));
        // The total is the yearly sum 60 + 80 = 140.00; the saved amount above is 140 × 11 / 12 =
        // 128.33.
        assertEquals("140.00", text("totalsavingamnt_tv"));
        // 128.33 of the 140.00 total is the 91.66% expected here.
        assertEquals("You have reached 91.66% of your goal", text("goal_reachmessage_tv"));
        assertEquals(2, ((ListView) app.view(LIST)).getAdapter().getCount());
    }

    @Test
    public void aTipInTheGoalIsLikedThenRemoved() {
        openGoal();
        // On this ListView, tapRow fires an item click for the matching position unless the row
        // view has a click listener of its own.
        EfficiencyFlow.tapRow(app, LIST, "Wash clothes in cold water");
        assertEquals("In your goal", text("tv_tips_status"));
        app.click("tv_tip_like_text");
        assertEquals("Likes: 19", text("tv_tips_likes"));
        app.click("btn_tips_remove");
        // Removal asks for confirmation; the positive button confirms it, leaving only the
        // 80-a-year tip, so the total falls to 80.00.
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((ListView) app.view(LIST)).getAdapter().getCount());
        assertEquals("80.00", text("totalsavingamnt_tv"));
    }

    @Test
    public void goalChartSplitsSavedFromStillToSave() {
        openGoal();
        app.click("goal_englayout_more_information");
        assertEquals("Jan 2026 - Dec 2026", text("tv_total_period"));
        String screen = app.screenText();
        // Still to save is 140.00 − 128.33 = 11.67. The two spaces inside each label are part of
        // the expected text.
        assertTrue(screen, screen.contains("Savings  128.33") && screen.contains("Still to save  11.67"));
        // Two entries: one for the saved part, one for the part still to save.
        assertEquals(2, ((com.github.mikephil.latest.charts.BarChart) app.view("yearly_goal_chart")).getData().getEntryCount());
    }

    @Test
    public void rankComparesTheAccountWithSimilarHomes() {
        openGoal();
        app.click("rank_bg");
        assertEquals("#4", text("rankValue"));
        assertEquals(" out of 9 neighbours", text("neighbourText"));
        assertEquals("Your rank is the same as last month.", text("rankTrendText"));
        String screen = app.screenText();
        assertTrue(screen, screen.contains("6 efficient neighbours, including you") && screen.contains("4 neighbours"));
    }

    @Test
    public void anEmptyGoalOffersToPickSavingTips() {
        app = EfficiencyFlow.signedIn();
        // Deletes promotions 101 and 103 for the account on the server, as another session would,
        // so the goal is empty before its card is tapped.
        EfficiencyFlow.post(app, "api/Efficiency/AddDeleteSavingTips",
                "{\"AccountNumber\":\"100200300\",\"PromotionIDs\":\"101,103\",\"IsDelete\":\"true\"}");
        app.click("card_goal_rank");
        // With no tips, the goal screen shows a dialog, and its positive answer is expected to
        // open the saving tips screen.
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("Your goal has no saving tips yet."));
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        assertEquals(EnergyEfficiencySavingTipsActivity.class, app.current().getClass());
    }
}
