/*
 * Adds each smart appliance from the hub with HubSteps, opens its detail screen and checks the
 * values loaded from the stub server. It then changes some controls, saves, and reopens to show
 * that the saved copy now holds the changes. saveAndReopen is the round trip: submit, confirm the
 * saved message, go back to the hub and open the device by name again. Controls left untouched are
 * checked too, to show that a save keeps them as they were read.
 */
package com.solsavo.scm_mobile.smarthome;

import static com.solsavo.scm_mobile.smarthome.HubSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.SmartHomeDeviceDetailActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 24 job 6: smart appliances (SmartHomeDeviceDetailActivity + SmartHomeDetailFragment over
 * WebServices.getSmartHomeAppliances / setSmartHomeAppliance), added from the hub with the customer's
 * own sign-in: loaded, changed, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ApplianceTest {
    private AppDriver app;

    @Before
    public void start() {
        // Every test begins signed in, on the hub opened from the dashboard's Smart Home tile.
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Smart Home");
    }

    @After
    public void stop() {
        app.stop();
    }

    private void open(String name) {
        HubSteps.open(app, name);
        // The class name is the failure message, so a failure shows which screen opened instead.
        assertTrue(app.current().getClass().getName(), app.current() instanceof SmartHomeDeviceDetailActivity);
        // The toolbar title must match the device name, which ties the opened screen to the row
        // that was tapped.
        assertEquals(name, text(app, R.id.toolbarTitle));
    }

    private void add(String name) {
        HubSteps.addDevice(app, name, "jsmith@example.com", "Sunny#2024");
        open(name);
    }

    private void saveAndReopen(String name) {
        app.click("submit_button");
        assertTrue(app.screenText(), app.screenText().contains("Your appliance settings have been saved."));
        // Leaving for the hub and opening the device again means the values checked next come from
        // a new detail screen, not the one that was edited.
        HubSteps.backToHub(app);
        open(name);
    }

    private boolean checked(int id) {
        return ((CompoundButton) app.current().findViewById(id)).isChecked();
    }

    /**
     * setProgress from code still calls the seekbar's change listener, and settle lets any posted
     * work run before the label is read.
     */
    private void seek(int id, int progress) {
        ((SeekBar) app.current().findViewById(id)).setProgress(progress);
        app.settle();
    }

    @Test
    public void lightingIsLoadedChangedAndSaved() {
        add("Lighting");
        assertEquals("Porch Lights", text(app, R.id.signin_error_text));
        assertEquals("60%", text(app, R.id.lighting_brightness_text));
        assertTrue(checked(R.id.device_switch));
        assertEquals("07:00 PM", text(app, R.id.monday_start_text));
        assertEquals("11:00 PM", text(app, R.id.monday_end_text));
        assertTrue(checked(R.id.sunday_check));

        // Moving brightness to 80 shows at once in the label as 80%.
        seek(R.id.lighting_brightness_seekbar, 80);
        assertEquals("80%", text(app, R.id.lighting_brightness_text));
        app.click("device_switch");
        app.click("sunday_check");
        app.click("monday_start_button");
        // The time picker is the latest dialog shown. updateTime(6, 30) followed by the positive
        // button sets Monday's start to 06:30 AM.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("06:30 AM", text(app, R.id.monday_start_text));

        saveAndReopen("Lighting");
        assertEquals("80%", text(app, R.id.lighting_brightness_text));
        assertFalse(checked(R.id.device_switch));
        // Sunday was checked before and is now unchecked, while Saturday, which was not touched,
        // comes back checked.
        assertFalse(checked(R.id.sunday_check));
        assertTrue(checked(R.id.saturday_check));
        assertEquals("06:30 AM", text(app, R.id.monday_start_text));
        // Monday's end time was not edited and keeps 11:00 PM.
        assertEquals("11:00 PM", text(app, R.id.monday_end_text));
    }

    /**
     * The refrigerator has no power switch or schedule end times; its temperatures run -20..20 °C on
     * sliders offset by 20, and one left untouched is saved as it was read.
     */
    @Test
    public void refrigeratorTemperaturesRoundTripWithoutPowerSwitch() {
        add("Refrigerator");
        assertEquals(View.GONE, app.current().findViewById(R.id.device_switch).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.option_panel).getVisibility());
        assertEquals("-18 ℃", text(app, R.id.refrigerator_freezer_edit));
        assertEquals("4 ℃", text(app, R.id.refrigerator_fridge_edit));
        assertTrue(checked(R.id.refrigerator_radio1));

        // Progress 25 minus the offset of 20 gives 5 ℃. The freezer's -18 ℃ would sit at progress
        // 2, and that slider is never moved.
        seek(R.id.refrigerator_fridge_seekbar, 25);
        assertEquals("5 ℃", text(app, R.id.refrigerator_fridge_edit));
        app.click("refrigerator_door_switch");
        app.click("refrigerator_radio2");

        saveAndReopen("Refrigerator");
        assertEquals("5 ℃", text(app, R.id.refrigerator_fridge_edit));
        assertEquals("-18 ℃", text(app, R.id.refrigerator_freezer_edit));
        assertTrue(checked(R.id.refrigerator_door_switch));
        // The mode is checked through the radio group, which returns the id of its checked button.
        assertEquals(R.id.refrigerator_radio2, ((RadioGroup) app.current().findViewById(R.id.refrigerator_mode_radiogroup)).getCheckedRadioButtonId());
    }

    /** Each appliance type shows only its own panel and keeps its own options: jacuzzi switches, central air mode. */
    @Test
    public void jacuzziSwitchesAndCentralAirModeKeepTheirOwnSettings() {
        add("Jacuzzi");
        // The jacuzzi panel is shown while the lighting panel is hidden, because only the opened
        // type's panel is visible.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.jacuzzi_panel).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.lighting_panel).getVisibility());
        assertEquals("72℉", text(app, R.id.jacuzzi_temp_text));
        assertFalse(checked(R.id.jacuzzi_switcha_switch));
        assertTrue(checked(R.id.jacuzzi_switchb_switch));
        app.click("jacuzzi_switcha_switch");
        // Progress 28 reads 78℉, up from the 72℉ that was loaded.
        seek(R.id.jacuzzi_temp_seekbar, 28);
        assertEquals("78℉", text(app, R.id.jacuzzi_temp_text));
        saveAndReopen("Jacuzzi");
        // Switch A was toggled on, and switch B was left on and stays on.
        assertTrue(checked(R.id.jacuzzi_switcha_switch));
        assertTrue(checked(R.id.jacuzzi_switchb_switch));
        assertEquals("78℉", text(app, R.id.jacuzzi_temp_text));

        // The test returns to the hub first, because addDevice starts from the hub's Add control.
        HubSteps.backToHub(app);
        add("Central Air System");
        assertEquals("74℉", text(app, R.id.centralair_temperature_text));
        assertEquals("72℉", text(app, R.id.centralair_target_text));
        assertTrue(checked(R.id.centralair_generation_radio1));
        app.click("centralair_generation_radio2");
        ((CheckBox) app.current().findViewById(R.id.saturday_check)).setChecked(true);
        // Saturday's box was set with setChecked rather than a click. What the save keeps is the
        // state read back here.
        saveAndReopen("Central Air System");
        assertTrue(checked(R.id.centralair_generation_radio2));
        assertTrue(checked(R.id.saturday_check));
        // The target was not changed and reads 72℉ again.
        assertEquals("72℉", text(app, R.id.centralair_target_text));
    }
}
