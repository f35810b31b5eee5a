/*
 * Checks an efficiency item's detail screen, reached by tapping a hub card and then a row in the
 * list named by LIST. EfficiencyFlow starts the app, taps rows, reads and answers dialogs, and
 * collects intents that leave the app. Each test starts its own app, signed in or not, because
 * liking and enrolling use an account while read-more is checked before login.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.SmartFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 17 job 3: an item's detail: views, like, share, link, leave and enroll. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EfficiencyDetailTest {
    private static final String LIST = "id_7f08084e";
    private AppDriver app;

    @After
    public void stop() {
        // app is null if a test failed before starting it.
        if (app != null) {
            app.stop();
        }
    }

    /**
     * Reads a TextView's current text by its id name.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void likeSendsTheChoiceAndShowsTheServersCount() {
        app = EfficiencyFlow.signedIn();
        app.click("card_programs");
        EfficiencyFlow.tapRow(app, LIST, "Peak Time Rewards");
        assertEquals("211", text("persons_viewed"));
        assertEquals("Liked by: 21", text("footer_text"));
        // Like toggles: the first tap raises the count to 22 and relabels the button Dislike; the
        // second tap takes it back to 21 and Like.
        app.click("like_text");
        assertEquals("Liked by: 22", text("footer_text"));
        assertEquals("Dislike", text("like_text"));
        app.click("like_text");
        assertEquals("Liked by: 21", text("footer_text"));
        assertEquals("Like", text("like_text"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as on a device: long text is cut
    public void beforeLoginReadMoreShowsTheModulesWholeDescription() {
        app = EfficiencyFlow.preLogin();
        app.click("card_rebates");
        EfficiencyFlow.tapRow(app, LIST, "Smart Thermostat Rebate");
        assertEquals(android.view.View.VISIBLE, app.view("tv_ReadMoreLink").getVisibility());
        app.click("tv_ReadMoreLink");
        // Read more shows the full description in a dialog.
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("Rebates are paid as a credit on your bill."));
    }

    @Test
    public void externalLinkAndShareLeaveTheAppWithTheItem() {
        app = EfficiencyFlow.signedIn();
        app.click("card_rebates");
        EfficiencyFlow.tapRow(app, LIST, "Smart Thermostat Rebate");
        app.view("link_url").performClick();
        // The link leaves the app as an ACTION_VIEW intent on the item's address.
        Intent browse = EfficiencyFlow.nextOutsideIntent(app);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://rebates.example.com/thermostat", browse.getDataString());
        app.click("share_toggle_text");
        app.view("btn_twitter").performClick();
        Intent chooser = EfficiencyFlow.nextOutsideIntent(app);
        // The chooser wraps the real share intent under EXTRA_INTENT, and its subject is the
        // item's title.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Smart Thermostat Rebate", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingADemandResponseProgramThenEnrollingOpensConnectMe() {
        app = EfficiencyFlow.signedIn();
        app.click("card_programs");
        EfficiencyFlow.tapRow(app, LIST, "Peak Time Rewards");
        // For a programme the user is in, the button offers leaving; after the leave notice is
        // confirmed it reads Enroll.
        assertEquals("Leave program", text("btn_enroll"));
        app.click("btn_enroll");
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("You have left Peak Time Rewards."));
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enroll", text("btn_enroll"));
        app.click("btn_enroll");
        // Enroll opens the smart form with module CONNECT_ME and an extras bundle carrying the
        // item's title as subject and its promotion id.
        assertEquals(SmartFormActivity.class, app.current().getClass());
        Intent form = app.current().getIntent();
        assertEquals("CONNECT_ME", form.getStringExtra("module"));
        assertEquals("Peak Time Rewards", form.getBundleExtra("extras").getString("subject"));
        assertEquals("401", form.getBundleExtra("extras").getString("promotionId"));
    }
}
