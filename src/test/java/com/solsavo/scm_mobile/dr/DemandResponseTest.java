/*
 * Drives the demand response screens through the efficiency hub, before and after sign-in,
 * checking lists, dialogs, charts and what the test server holds. hub starts the app in the chosen
 * state and taps the demand response card; row scrolls the list until a row containing the text is
 * bound; texts gathers visible text; answer reads a dialog and then presses one of its buttons.
 * serverEvents queries the server directly, so opt-in and opt-out are checked where they are
 * stored. Every test starts the app, through hub or signedInModern, before using the helpers.
 */
package com.solsavo.scm_mobile.dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivity;
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivityPost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 23: demand response: programme overview before login, events with opt in/out after login, savings charts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DemandResponseTest {
    /**
     * Id name of the RecyclerView searched by row and counted by rows.
     */
    private static final String LIST = "recyclerView";
    private AppDriver app;

    @After
    public void stop() {
        // app is still null if a test failed before starting the app, so stop checks it first.
        if (app != null) {
            app.stop();
        }
    }

    // ----- the ways in and the gestures (the efficiency hub is the way in) -----

    private void hub(boolean signedIn) {
        // The card tapped next is on the hub screen these starters land on.
        app = signedIn ? com.solsavo.scm_mobile.efficiency.EfficiencyFlowAccess.signedIn()
                : com.solsavo.scm_mobile.efficiency.EfficiencyFlowAccess.preLogin();
        app.click("card_demand_response");
    }

    private View row(String text) {
        RecyclerView list = (RecyclerView) app.view(LIST);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only bound rows have view holders, so each position is scrolled to and the looper
            // idled before findViewHolderForAdapterPosition reads it.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Substring match on the row's joined text: the first row containing it is returned.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        // Reached after every adapter position has been bound and none contained the text.
        throw new AssertionError("no row with " + text);
    }

    private int rows() {
        return ((RecyclerView) app.view(LIST)).getAdapter().getItemCount();
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views count, and the children of a hidden group are skipped. Each text ends
        // with a newline, which lets callers match whole lines such as "Rebates\n".
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private android.app.Dialog dialog() {
        android.app.Dialog dialog = AppDriver.topDialog();
        // Fails with a clear message if no dialog is showing, instead of a NullPointerException
        // later.
        if (dialog == null) {
            throw new AssertionError("no dialog on screen");
        }
        return dialog;
    }

    private String answer(int which) {
        android.app.Dialog dialog = dialog();
        // The text is read before the click, because pressing the button may dismiss the dialog.
        // Framework and AppCompat dialogs are handled alike.
        String text = texts(dialog.getWindow().getDecorView());
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        app.settle();
        return text;
    }

    private CompoundButton optIn(String when) {
        // The opt-in switch inside the row whose text contains this date label.
        return row(when).findViewById(R.id.opt_in_switch);
    }

    private String serverEvents(String mode) {
        // Posts to the grid-data endpoint for the fixed account; the tests ask for Mode "1", the
        // events that opt-in and opt-out change.
        return com.solsavo.scm_mobile.efficiency.EfficiencyFlowAccess.post(app, "ccf/DR/GetDRGridData",
                "{\"AccountNumber\":\"100200300\",\"Mode\":\"" + mode + "\"}");
    }

    private void tab(int position) {
        ((TabLayout) app.view("tabLayout")).getTabAt(position).select();
        app.settle();
    }

    // ----- the jobs -----

    @Test
    public void beforeLoginTheOverviewListsTheProgrammesAndOpensOne() {
        hub(false);
        assertEquals(DemandResponseActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Save during peak hours"));
        row("Critical Peak Pricing").performClick();
        app.settle();
        assertEquals("Critical Peak Pricing", ((TextView) app.view("demand_txt_view")).getText().toString());
        WebView page = (WebView) app.view("demand_description");
        // The description is handed to the WebView as data rather than a URL, so the last loaded
        // data is checked.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("a higher one on a few peak days"));
        app.back();
        // Back returns to the overview list with the other programmes still listed.
        assertTrue(texts(app.view(LIST)).contains("Peak Time Rewards"));
    }

    @Test
    public void anUpcomingEventIsOptedOutAndBackIn() {
        hub(true);
        assertEquals(DemandResponseActivityPost.class, app.current().getClass());
        // Two upcoming events; the one in 2 days starts opted in.
        assertEquals(2, rows());
        assertTrue(optIn("In 2 days").isChecked());
        optIn("In 2 days").performClick();
        // The first answer confirms opting out and the second dismisses the notice; each call
        // returns the dialog text it pressed on.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("Do you want to opt out of this event?"));
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("You have opted out of the event on"));
        // The server has to list event 9001; the regex then needs Opt Out inside the same JSON
        // object, since [^}]* cannot cross a closing brace.
        assertTrue(serverEvents("1"), serverEvents("1").contains("\"CampaignUserEventId\":\"9001\",\"EventDate\""));
        assertTrue(serverEvents("1").matches(".*9001[^}]*Opt Out.*"));
        optIn("In 9 days").performClick();
        app.settle();
        // Opting in shows one dialog, which already reports the new state.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("You are now taking part in the event on"));
        assertTrue(serverEvents("1").matches(".*9002[^}]*Opt In.*"));
    }

    @Test
    public void tabsShowPastEventsAndTheSavingsHistory() {
        hub(true);
        assertEquals("you saved $3.01 this year", ((TextView) app.view("labelTwo")).getText().toString());
        tab(1);
        // The past tab lists 3 events; ended events have no opt-in switch shown.
        assertEquals(3, rows());
        assertTrue(texts(row("Ended 6 days ago")).contains("4 hours"));
        assertFalse(row("Ended 6 days ago").findViewById(R.id.opt_in_switch).isShown());
        tab(2);
        assertEquals(3, rows());
        assertTrue(texts(row("12.5")).contains("View report"));
    }

    @Test
    public void anEventsSavingsChartAndTheOverviewPie() {
        hub(true);
        tab(2);
        row("12.5").performClick();
        app.settle();
        // 12.5 kWh cut: $1.75 at 14 cents, a $15.63 incentive at $1.25 a kWh.
        assertEquals("15.63", ((TextView) app.view("tv_col2")).getText().toString());
        assertEquals("1.75", ((TextView) app.view("tv_col3")).getText().toString());
        // The kWh column shows two decimals, so 12.5 reads 12.50.
        assertEquals("12.50", ((TextView) app.view("tv_col4")).getText().toString());
        ((TabLayout) app.view("tl_demandresponse")).getTabAt(1).select();
        app.settle();
        // The second chart tab refills the same columns with its own figures, here 21.50 kWh.
        assertEquals("21.50", ((TextView) app.view("tv_col4")).getText().toString());
        ((TabLayout) app.view("tl_demandresponse")).getTabAt(3).select();
        app.settle();
        com.github.mikephil.latest.charts.PieChart pie = (com.github.mikephil.latest.charts.PieChart)
                ((ViewGroup) app.view("chartContainer")).getChildAt(0);
        // The pie is the container's first child, and its data holds two entries.
        assertEquals(2, pie.getData().getEntryCount());
        assertEquals("3", ((TextView) app.view("tv_value6")).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h800dp") // a phone tall enough for the module bar above the list
    public void theMenuLinksIntoTheEfficiencyModules() {
        // With the modern UI the efficiency screens carry the module bar; the hub opens its first module (rebates).
        app = com.solsavo.scm_mobile.efficiency.EfficiencyFlowAccess.signedInModern();
        // The header's More entry opens the module menu, whose list leads to demand response.
        com.solsavo.scm_mobile.forms.Ui.tapIn(app, "main_header_ll", "More");
        com.solsavo.scm_mobile.forms.Ui.tapIn(app, "recyclerView", "Demand Response");
        assertEquals(DemandResponseActivityPost.class, app.current().getClass());
        com.solsavo.scm_mobile.forms.Ui.tapIn(app, "main_header_ll", "More");
        // The menu opened from demand response must list the other modules; the newline after each
        // label makes each check a whole-line match.
        String menu = texts(dialog().getWindow().getDecorView());
        assertTrue(menu, menu.contains("Rebates\n") && menu.contains("Programs\n") && menu.contains("Saving Tips\n"));
        com.solsavo.scm_mobile.forms.Ui.tapIn(app, "recyclerView", "Saving Tips");
        assertEquals(com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySavingTipsActivity.class, app.current().getClass());
        assertTrue(texts(row("Switch to LED bulbs")).contains("Switch to LED bulbs"));
    }

    @Test
    public void optingInIsRefusedOnceTheProgrammeIsLeftAndShareLeavesTheApp() {
        hub(true);
        // The programme is left on the server first, so the app's later opt-in is refused and
        // event 9002 stays opted out there.
        com.solsavo.scm_mobile.efficiency.EfficiencyFlowAccess.post(app, "api/Efficiency/UnEnrollDRProgram",
                "{\"AccountNumber\":\"100200300\",\"PromotionID\":\"401\"}");
        optIn("In 9 days").performClick();
        app.settle();
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains("You are not enrolled in the demand response program."));
        assertTrue(serverEvents("1").matches(".*9002[^}]*Opt Out.*"));
        app.click("shareButton");
        app.view("twitterButton").performClick();
        Intent chooser = shadowOf(app.current()).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped intent is a SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
