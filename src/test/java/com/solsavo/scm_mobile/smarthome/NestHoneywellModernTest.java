/*
 * Checks that, with the modern-UI preference set before sign-in, a linked thermostat from either
 * vendor opens the modern detail screen and shows the stub server's device data. Setup writes the
 * preference, signs in, then walks the modern dashboard list to its Smart Home row and taps into
 * the hub. Linking a device and opening a saved one reuse static helpers on NestHoneywellTest.
 */
package com.solsavo.scm_mobile.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.ActNewThermoStateDetail;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Issue 24 job 4, modern UI: with the modern-UI preference set (nothing in the app writes it; the
 * dashboards read it at sign-in), a saved Nest or Honeywell thermostat opens ActNewThermoStateDetail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NestHoneywellModernTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        // This must be written before signIn, which is when the preference is read.
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        RecyclerView sheet = (RecyclerView) app.view("ModernList");
        // Rows are scrolled into view one at a time because a RecyclerView binds views only near
        // the visible positions. findViewHolderForAdapterPosition returns null for a position that
        // is not bound.
        for (int i = 0; i < sheet.getAdapter().getItemCount(); i++) {
            sheet.scrollToPosition(i);
            app.settle();
            RecyclerView.ViewHolder row = sheet.findViewHolderForAdapterPosition(i);
            // The row is matched by its subtitle text, and the tap goes to a view inside the row
            // rather than to the row itself.
            if (((TextView) row.itemView.findViewById(R.id.actionSubTitle)).getText().toString().equals("Smart Home")) {
                row.itemView.findViewById(R.id.id_7f080646).performClick();
                app.settle();
                // The loop stops at the first match. If no row matches, it simply ends and the
                // assertion below fails.
                break;
            }
        }
        assertTrue(app.current().getClass().getName(), app.current() instanceof AddThermosatetActivity);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void savedNestThermostatOpensTheModernDetail() {
        // Links with the code the stub server accepts, then opens the saved device by its name on
        // the hub.
        NestHoneywellTest.link(app, NestHoneywellTest.NEST, NestHoneywellTest.NEST_CODE);
        NestHoneywellTest.openSaved(app, "Nest");
        assertEquals(ActNewThermoStateDetail.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("nest_device_name: Hallway Thermostat (Hallway)"));
        assertTrue(screen, screen.contains("nest_target_temperature: Set to 68°F"));
    }

    @Test
    public void savedHoneywellTokenLeadsToItsLocationInTheModernDetail() {
        NestHoneywellTest.link(app, NestHoneywellTest.HONEYWELL, NestHoneywellTest.HONEYWELL_CODE);
        NestHoneywellTest.openSaved(app, "Honeywell");
        assertEquals(ActNewThermoStateDetail.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("tv_error: Location 80412"));
        // Fully qualified to avoid an import. getCount and getItemAtPosition read the adapter, not
        // the visible rows.
        android.widget.ListView devices = app.current().findViewById(R.id.lv_equipment);
        assertEquals(2, devices.getCount());
        assertEquals("Thermostat 2", devices.getItemAtPosition(1));
    }
}
