/*
 * Tests the saving tips screen reached after sign-in: choosing tips for the goal, the five-tip
 * limit, and a tip's detail with its like and add actions. A long press starts picking, and the
 * taps that follow choose tips. The long-pressed tip counts only once it is tapped: one long press
 * and two taps add 2 tips. Each test ends by counting the goal's tips through tipsInGoal, which
 * leaves the tips screen for the goal screen.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Efficiency.controller.GoalRankActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 17 job 4: saving tips after login: pick up to five for the goal, a tip's detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SavingTipsTest {
    /**
     * The tips screen's recycler list; row() scrolls through it, so tips past the first screen can
     * still be found.
     */
    private static final String LIST = "recyclerView";
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Goes back to the hub, opens the goal card and counts the rows of the goal's ListView. It
     * must come last in a test, since it leaves the tips screen.
     */
    private int tipsInGoal() {
        app.back();
        app.click("card_goal_rank");
        assertEquals(GoalRankActivity.class, app.current().getClass());
        return ((android.widget.ListView) app.view("goal_lv_result")).getAdapter().getCount();
    }

    @Test
    public void pickedTipsAreAddedToTheGoal() {
        app = EfficiencyFlow.signedIn();
        app.click("card_saving_tips");
        EfficiencyFlow.longPressRow(app, LIST, "Switch to LED bulbs");
        EfficiencyFlow.tapRow(app, LIST, "Switch to LED bulbs");
        EfficiencyFlow.tapRow(app, LIST, "Unplug idle electronics");
        app.click("addTipsButoon");
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("2 tips were added to your goal."));
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        // The goal already holds two tips, so adding two makes four.
        assertEquals(4, tipsInGoal());
    }

    @Test
    public void moreThanFiveTipsAreRefusedBeforeAsking() {
        app = EfficiencyFlow.signedIn();
        app.click("card_saving_tips");
        EfficiencyFlow.longPressRow(app, LIST, "Air dry dishes");
        // These four tips plus the two already in the goal would make six, one over the limit of
        // five.
        for (String tip : new String[] {"Air dry dishes", "Seal air leaks", "Switch to LED bulbs", "Unplug idle electronics"}) {
            EfficiencyFlow.tapRow(app, LIST, tip);
        }
        app.click("addTipsButoon");
        // The limit dialog appears before any confirmation, and the count below shows that nothing
        // was added.
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("Your goal can hold at most 5 tips."));
        app.back();
        assertEquals(2, tipsInGoal());
    }

    @Test
    public void aTipsDetailLikesAndAddsItToTheGoal() {
        app = EfficiencyFlow.signedIn();
        app.click("card_saving_tips");
        EfficiencyFlow.tapRow(app, LIST, "Air dry dishes");
        // The detail shows 5 likes before and 6 after one like, and the like control's label
        // changes to Liked.
        assertEquals("Likes: 5", ((TextView) app.view("likes")).getText().toString());
        app.click("like");
        assertEquals("Likes: 6", ((TextView) app.view("likes")).getText().toString());
        assertEquals("Liked", ((TextView) app.view("like")).getText().toString());
        app.click("addtipbutton");
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("1 tip was added to your goal."));
        app.back();
        // Three is one more than the two tips already in the goal.
        assertEquals(3, tipsInGoal());
    }
}
