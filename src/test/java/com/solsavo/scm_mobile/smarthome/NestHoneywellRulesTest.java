/*
 * Checks rules that the two vendors' thermostat screens rest on. Codes the stub server did not
 * issue, and empty codes, are refused and link nothing. A Celsius thermostat in heat-cool mode
 * shows converted values and hides the fan row. The detail screen arms a refresh alarm that starts
 * an update service and is cancelled when the screen is left. Each test starts on the hub, and
 * linking, submitting codes and returning to the hub go through NestHoneywellTest's static
 * helpers.
 */
package com.solsavo.scm_mobile.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;
import com.solsavo.smarthome.nestlibrary.service.UpdateHoneywellService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issue 24 job 4: the rules the Nest / Honeywell screens rest on — codes refused, °C thermostats, the refresh alarm. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NestHoneywellRulesTest {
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
     * The id must name a TextView on the current screen, or the cast throws.
     */
    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** The saved thermostats the hub lists. */
    private java.util.List<String> saved() {
        // Reads only the rows laid out at that moment, so a device scrolled out of view would not
        // be listed.
        RecyclerView list = app.current().findViewById(R.id.productRecyclerView);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.notif_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void codesTheVendorsDidNotIssueAreRefusedAndNothingIsLinked() {
        NestHoneywellTest.submitCode(app, NestHoneywellTest.NEST, "NEST-0000");
        assertTrue(app.screenText(), app.screenText().contains("The Nest authorization code is not valid."));
        // back closes the refusal message, and backToHub then returns to the hub for the next
        // attempt.
        app.back();
        NestHoneywellTest.backToHub(app);
        NestHoneywellTest.submitCode(app, NestHoneywellTest.HONEYWELL, "LYRIC-0000");
        assertTrue(app.screenText(), app.screenText().contains("The Honeywell authorization code is not valid."));
        app.back();
        NestHoneywellTest.backToHub(app);
        assertTrue(app.current() instanceof AddThermosatetActivity);
        // The hub lists neither device, so neither refused code linked anything.
        assertFalse(saved().toString(), saved().contains("Nest") || saved().contains("Honeywell"));
    }

    @Test
    public void anEmptyCodeAsksForOneAndSendsNothing() {
        NestHoneywellTest.submitCode(app, NestHoneywellTest.HONEYWELL, "");
        assertTrue(app.screenText(), app.screenText().contains("Enter the authorization code."));
        app.back();
        NestHoneywellTest.backToHub(app);
        // After the empty-code prompt, no device of that vendor appears on the hub.
        assertFalse(saved().toString(), saved().contains("Honeywell"));
    }

    @Test
    public void aCelsiusThermostatInHeatCoolShowsItsRangeInCelsiusAndNoFanRow() {
        NestHoneywellTest.link(app, NestHoneywellTest.NEST, NestHoneywellTest.NEST_CODE);
        NestHoneywellTest.openSaved(app, "Nest");
        ListView devices = app.current().findViewById(R.id.nest_device_list);
        // Row 1 is the account's second thermostat, and it is opened through the list's item-click
        // listener.
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        app.settle();
        assertEquals("Basement Thermostat (Basement)", text(R.id.nest_device_name));
        // 64 °F, 63-77 °F on the thermostat: Nest's half-degree Celsius values
        assertEquals("18°C", text(R.id.nest_ambient_temperature));
        assertEquals("Keep between 17°C and 25°C", text(R.id.nest_target_temperature));
        assertEquals("Mode: heat-cool (off)", text(R.id.nest_hvac_mode));
        // GONE removes the fan row from the layout entirely, not just from sight.
        assertEquals(View.GONE, app.current().findViewById(R.id.nest_fan_row).getVisibility());
    }

    @Test
    public void theNestScreenArmsARefreshAlarmThatRunsTheUpdateServiceAndIsCancelledOnLeaving() {
        NestHoneywellTest.link(app, NestHoneywellTest.NEST, NestHoneywellTest.NEST_CODE);
        // Taken before opening the screen so the trigger time can be bounded on both sides.
        long before = System.currentTimeMillis();
        NestHoneywellTest.openSaved(app, "Nest");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.current().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm must fall 30 seconds after the screen opened: no earlier than before + 30000
        // ms and no later than now + 30000 ms.
        assertTrue(alarm.getTriggerAtMs() >= before + 30_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30_000);

        // when it goes off, the service hands the screen a message and stops
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // shadowOf on the alarm's PendingIntent exposes the intent it will send, and that intent
        // must target the update service.
        assertEquals(UpdateHoneywellService.class.getName(), fired.getComponent().getClassName());
        // The service is built with the fired intent, as the alarm would start it, because
        // Robolectric does not fire scheduled alarms by itself.
        UpdateHoneywellService service = Robolectric.buildService(UpdateHoneywellService.class, fired).create().get();
        // startId 1 stands for a first start, and the check below needs the service to have
        // stopped itself after handling it.
        service.onStartCommand(fired, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Going back to the hub must cancel the alarm, so nothing is left scheduled.
        app.back();
        assertTrue(app.current() instanceof AddThermosatetActivity);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
