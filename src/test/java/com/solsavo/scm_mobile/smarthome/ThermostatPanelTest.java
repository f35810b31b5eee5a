/*
 * Covers two hub devices added with the customer's sign-in. One is a generic panel with step
 * buttons, mode and power. The other reads and commands a thermostat chosen by MAC address,
 * through a list dialog and number pickers. HubSteps supplies adding, opening by title and text
 * reads. The MAC tests read, change and send, then reopen the dialog through macLayout and pick
 * the same index to read what the thermostat now reports.
 */
package com.solsavo.scm_mobile.smarthome;

import static com.solsavo.scm_mobile.smarthome.HubSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.SmartHomeEcobeeActivity;
import com.solsavo.scm_mobile.SmartHome.controller.ThermostateActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 24 job 5: the generic thermostat panel (ThermostateActivity) and the utility's thermostats by
 * MAC address (SmartHomeEcobeeActivity), both devices the utility runs, added from the hub with the
 * customer's own sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThermostatPanelTest {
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

    /**
     * When this returns, the MAC dialog is already showing, so pickMac must be the next step.
     */
    private void openMacThermostat() {
        HubSteps.addDevice(app, "Program Thermostat", "jsmith@example.com", "Sunny#2024");
        HubSteps.open(app, "Program Thermostat");
        assertTrue(app.current().getClass().getName(), app.current() instanceof SmartHomeEcobeeActivity);
    }

    /** The MAC-address dialog (it opens with the account's thermostats, and on a tap of the MAC row): picks one. */
    private void pickMac(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cast to the AppCompat AlertDialog to reach its list view; a dialog of another type fails
        // here.
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The row view is built from the adapter instead of taken from the list's children, so a
        // row that is not laid out can still be clicked; index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        app.settle();
    }

    private NumberPicker picker(int id) {
        return app.current().findViewById(id);
    }

    @Test
    public void genericPanelShowsTheThermostatAndTakesModeFanPowerAndSetPoints() {
        HubSteps.addDevice(app, "Smart Thermostat", "jsmith@example.com", "Sunny#2024");
        HubSteps.open(app, "Smart Thermostat");
        assertTrue(app.current().getClass().getName(), app.current() instanceof ThermostateActivity);
        assertEquals("Smart Thermostat", text(app, R.id.title_text2));
        assertEquals("68°", text(app, R.id.cool_value));
        assertEquals("80°", text(app, R.id.heat_value));

        // Two downs and one up give 68 - 2 + 1 = 67, so each tap moves one degree.
        app.click("cool_down_button");
        app.click("cool_down_button");
        app.click("cool_up_button");
        assertEquals("67°", text(app, R.id.cool_value));
        app.click("heat_mode_button");
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.layout_heat).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.layout_cool).getVisibility());
        // Power off disables the mode buttons; power on enables them again.
        app.click("power_off_button");
        assertFalse(app.current().findViewById(R.id.cool_mode_button).isEnabled());
        app.click("power_on_button");
        assertTrue(app.current().findViewById(R.id.cool_mode_button).isEnabled());
    }

    @Test
    public void macThermostatIsReadAndCommandsSent() {
        openMacThermostat();
        pickMac(0);
        assertEquals(78, picker(R.id.coolPicker).getValue());
        assertEquals(66, picker(R.id.heatPicker).getValue());
        assertEquals("auto", app.current().findViewById(R.id.fanIcon).getTag());
        assertEquals(View.GONE, app.current().findViewById(R.id.coolModeLayout).getVisibility());

        // NumberPicker.setValue does not notify the picker's change listener; the reread below
        // shows that the values sent are the pickers' values at send time.
        picker(R.id.coolPicker).setValue(75);
        picker(R.id.heatPicker).setValue(62);
        app.click("heatButton");
        app.click("fanOn");
        app.click("sendText");

        // Tapping macLayout reopens the dialog; picking the same index reads the thermostat again
        // after the command.
        app.click("macLayout");
        pickMac(0);
        assertEquals(75, picker(R.id.coolPicker).getValue());
        assertEquals(62, picker(R.id.heatPicker).getValue());
        assertEquals("fan", app.current().findViewById(R.id.fanIcon).getTag());
        assertEquals(View.GONE, app.current().findViewById(R.id.heatModeLayout).getVisibility());
    }

    /**
     * Each MAC reads its own thermostat (the second one runs in auto with the fan on); a command the
     * thermostat refuses (cool not above heat) leaves its reading as it was.
     */
    @Test
    public void eachMacReadsItsOwnThermostatAndARefusedCommandChangesNothing() {
        openMacThermostat();
        pickMac(1);
        assertEquals(80, picker(R.id.coolPicker).getValue());
        assertEquals(64, picker(R.id.heatPicker).getValue());
        assertEquals("fan", app.current().findViewById(R.id.fanIcon).getTag());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.coolModeLayout).getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.heatModeLayout).getVisibility());

        // Cool 60 is below this thermostat's heat of 64, so the command is refused, and the Off
        // chosen with it is not applied either.
        picker(R.id.coolPicker).setValue(60);
        app.click("offButton");
        app.click("sendText");

        app.click("macLayout");
        pickMac(1);
        // The reread still shows cool 80, fan on and an enabled picker, so nothing from the
        // refused command took effect.
        assertEquals(80, picker(R.id.coolPicker).getValue());
        assertEquals("fan", app.current().findViewById(R.id.fanIcon).getTag());
        assertTrue(picker(R.id.coolPicker).isEnabled());
    }
}
