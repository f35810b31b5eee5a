/*
 * Before each test, links the thermostat account from the hub and opens its saved device, so both
 * tests start on the thermostat screen. Each test changes set points, mode or fan, saves, then
 * reopens through the hub to check that the saved values come back.
 */
package com.solsavo.scm_mobile.smarthome;

import static com.solsavo.scm_mobile.smarthome.HubSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.WinkThermoActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Issue 24 job 3: the Wink thermostat (WinkThermoActivity), linked with the Wink account from the
 * hub, read through the saved device, the Wink token and the account's devices, then set and saved.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WinkControlTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Smart Home");
        HubSteps.addDevice(app, "Add a Wink thermostat", "jsmith@example.com", "WinkPass1");
        HubSteps.open(app, "wink");
        assertTrue(app.current().getClass().getName(), app.current() instanceof WinkThermoActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Going back to the hub and opening the entry again makes the screen read the saved device
     * anew instead of keeping what is on screen.
     */
    private void reopen() {
        HubSteps.backToHub(app);
        HubSteps.open(app, "wink");
    }

    @Test
    public void winkThermostatIsReadAndItsSettingsSaved() {
        assertEquals("Hallway", text(app, R.id.title_textview));
        // the cool (max) and heat (min) set points, 24 and 20 °C on the device, in the display's °F
        assertEquals("75°", text(app, R.id.lowsetpoint_txt));
        assertEquals("68°", text(app, R.id.highsetpoint_txt));
        assertEquals("° F", text(app, R.id.degree_textview));
        assertEquals("70.7°", text(app, R.id.ambienttemp_textview));

        // Two increases on the low-labelled field take 75 to 77, and one decrease on the high
        // field takes 68 to 67.
        app.click("increaselow_textView");
        app.click("increaselow_textView");
        app.click("decreasehigh_textView");
        app.click("cool_txt");
        app.click("fanon_txT");
        app.click("save_textview");
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat settings have been saved."));

        reopen();
        assertEquals("77°", text(app, R.id.lowsetpoint_txt));
        assertEquals("67°", text(app, R.id.highsetpoint_txt));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.cool_layout).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.heat_layout).getVisibility());
    }

    /** Set points stop at the thermostat's limits (50..90 °F); Off saved turns the thermostat off, its controls disabled. */
    @Test
    public void setPointsStopAtTheLimitsAndOffIsSaved() {
        // Twenty taps from 75 would reach 95, but the value stops at the upper limit of 90.
        for (int i = 0; i < 20; i++) {
            app.click("increaselow_textView");
        }
        assertEquals("90°", text(app, R.id.lowsetpoint_txt));
        // Twenty-five taps from 68 would reach 43, but the value stops at 50.
        for (int i = 0; i < 25; i++) {
            app.click("decreasehigh_textView");
        }
        assertEquals("50°", text(app, R.id.highsetpoint_txt));

        // Off disables the set-point controls at once, before any save.
        app.click("off_textView");
        assertFalse(app.current().findViewById(R.id.increaselow_textView).isEnabled());
        app.click("save_textview");
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat settings have been saved."));

        reopen();
        assertEquals("90°", text(app, R.id.lowsetpoint_txt));
        assertEquals("50°", text(app, R.id.highsetpoint_txt));
        assertFalse(app.current().findViewById(R.id.increaselow_textView).isEnabled());
        assertFalse(app.current().findViewById(R.id.off_textView).isEnabled());
    }
}
