/*
 * Links two thermostat accounts from the smart-home hub by an authorization code, then opens each
 * saved thermostat and checks its screen. Every test starts with a new app, signed in and on the
 * Smart Home tile, and stops it afterwards. The static helpers chain together: link calls
 * submitCode to pick the brand row and send the code, accepts the confirmation, then calls
 * backToHub so that openSaved can find the new entry by title. The looper is paused, so the
 * helpers call settle after each tap whose result they read next.
 */
package com.solsavo.scm_mobile.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.SmartHome.controller.ProductWinkDetailActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;
import com.solsavo.smarthome.nestlibrary.activity.FanDurationListFragment;
import com.solsavo.smarthome.nestlibrary.activity.SmartHomeMediateThermostatActivityKotlin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 24 job 4, classic UI: a Nest and a Honeywell account linked from the smart-home hub, then their thermostats. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NestHoneywellTest {
    /** The brand list's row titles. */
    static final String NEST = "Add a Nest thermostat";
    /**
     * submitCode compares this exactly with the first TextView of each brand row, so it must be
     * the row's title, which here differs from the brand name.
     */
    static final String HONEYWELL = "Add a Lyric Device";
    /** The authorization codes the vendors' sign-in pages gave this customer (stubs/server/data/nesthoneywell.json). */
    static final String NEST_CODE = "NEST-4821";
    static final String HONEYWELL_CODE = "LYRIC-7730";

    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Smart Home");
    }

    @After
    public void stop() {
        app.stop();
    }

    /** From the hub: Add, the brand, the link dialog with the vendor's code, Submit. Leaves the reply showing. */
    static void submitCode(AppDriver app, String brand, String code) {
        app.click("addThermostatLayout");
        RecyclerView brands = app.current().findViewById(R.id.home_energyusage_recycler);
        // Rows are visited one at a time: scrolling to position i and settling makes the
        // RecyclerView bind that row, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        for (int i = 0; i < brands.getAdapter().getItemCount(); i++) {
            brands.scrollToPosition(i); // the user scrolls down the list
            app.settle();
            android.view.View row = brands.findViewHolderForAdapterPosition(i).itemView;
            // A row matches only when its view is a ViewGroup whose child 0 is a TextView holding
            // exactly the brand text.
            if (((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString().equals(brand)) {
                row.performClick();
                app.settle();
                break;
            }
        }
        // If no row matched, nothing was clicked and this fails, reporting the current activity's
        // class name.
        assertTrue(app.current().getClass().getName(), app.current() instanceof ProductWinkDetailActivity);
        // txtDetail opens the link dialog, the code goes into its acceptCodeDialog field and
        // submitButton sends it; the reply is left on screen for the caller.
        app.click("txtDetail");
        app.type("acceptCodeDialog", code);
        app.click("submitButton");
    }

    /** Links the brand's account with the code, confirms the message and goes back to the hub's list. */
    static void link(AppDriver app, String brand, String code) {
        submitCode(app, brand, code);
        // Only the linked message passes; any other reply fails here with the whole screen text as
        // the message.
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat account has been linked."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the dialog's OK lets the navigation it starts finish before backToHub
        // looks at the current activity.
        app.settle();
        backToHub(app);
    }

    static void backToHub(AppDriver app) {
        // The loop ends only when the hub activity is current and also shows productRecyclerView,
        // which openSaved needs. After four presses it stops without failing, and the caller works
        // on whatever screen is then current.
        for (int i = 0; i < 4 && !(app.current() instanceof AddThermosatetActivity
                && app.current().findViewById(R.id.productRecyclerView) != null); i++) {
            app.back();
        }
    }

    /** Taps the hub's saved thermostat titled so. */
    static void openSaved(AppDriver app, String name) {
        // Only the list's attached child views are searched, so the entry must be laid out; titles
        // must equal notif_title exactly.
        RecyclerView list = app.current().findViewById(R.id.productRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.notif_title)).getText().toString().equals(name)) {
                list.getChildAt(i).performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no saved " + name + " in " + app.screenText());
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    @Test
    public void nestAccountIsLinkedItsThermostatShownAndAFanTimePicked() {
        link(app, NEST, NEST_CODE);
        openSaved(app, "Nest");
        assertTrue(app.current() instanceof SmartHomeMediateThermostatActivityKotlin);
        assertEquals("Nest Thermostat", text(R.id.titleView));
        assertEquals("Hallway Thermostat (Hallway)", text(R.id.nest_device_name));
        assertEquals("71°F", text(R.id.nest_ambient_temperature));
        assertEquals("Set to 68°F", text(R.id.nest_target_temperature));
        assertEquals("Mode: heat (heating)", text(R.id.nest_hvac_mode));
        assertEquals("30 min", text(R.id.nest_fan_value));
        assertEquals(2, ((ListView) app.current().findViewById(R.id.nest_device_list)).getCount());

        // the fan row opens the run-time list with the current 30 min checked; a pick lands in the row
        app.click("nest_fan_row");
        ListView durations = app.current().findViewById(R.id.lv_equipment);
        assertEquals(8, durations.getCount());
        assertEquals("30 min", durations.getItemAtPosition(durations.getCheckedItemPosition()));
        // performItemClick needs the child view for adapter position 3. Subtracting the first
        // visible position turns that position into a child index, so with the list at the top
        // child 3 is passed, and position 3 is the 1 hr entry.
        durations.performItemClick(durations.getChildAt(3 - durations.getFirstVisiblePosition()), 3, 3);
        app.settle();
        // After a pick, frameContainer no longer holds the duration fragment, so the list has
        // closed by itself.
        assertTrue(!(((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.frameContainer) instanceof FanDurationListFragment));
        assertEquals("1 hr", text(R.id.nest_fan_value));
    }

    @Test
    public void honeywellAccountIsLinkedAndItsLocationShown() {
        link(app, HONEYWELL, HONEYWELL_CODE);
        openSaved(app, "Honeywell");
        assertTrue(app.current() instanceof SmartHomeMediateThermostatActivityKotlin);
        assertEquals("Honeywell Thermostat", text(R.id.titleView));
        // the saved token leads on to the location (the reply was dropped before)
        String screen = app.screenText();
        // The location number is expected in the tv_error view's text, and both thermostats of
        // that location must appear somewhere on the screen.
        assertTrue(screen, screen.contains("tv_error: Location 80412"));
        assertTrue(screen, screen.contains("Thermostat 1") && screen.contains("Thermostat 2"));
    }
}
