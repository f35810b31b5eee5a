package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Report_Water_Waste_Screen;
import com.solsavo.scm_mobile.outage.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.MapsHost;
import stubserver.WaterWasteHandlers;

/** Reporting water waste before sign-in (login screen -> Contact Us -> Report Water Waste): place, topic, phone, send. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaterWasteTest {
    private AppDriver app;

    @Before
    public void start() {
        Device.freshProcess();
        Device.at(39.7990, -89.6440);
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Lets the app run until the condition holds (the screen waits 5 s for a location fix), 15 s at most. */
    private void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            app.settle();
        }
        assertTrue("waited in vain on\n" + app.screenText(), condition.getAsBoolean());
    }

    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        app.settle();
    }

    /** Login screen -> Contact Us -> Report Water Waste, until the place's address has come back. */
    private void openReport() {
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("Contact Us".equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
            }
        }
        app.click("rl_report_water");
        assertEquals(Report_Water_Waste_Screen.class, app.current().getClass());
        await(() -> text("et_section_one").endsWith("USA"));
    }

    private void chooseTopic(String name) {
        app.click("topic_row");
        ListView topics = (ListView) app.view("topic_container");
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            if (name.equals(topicName(topics, i))) {
                topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no topic " + name);
    }

    private static String topicName(ListView topics, int i) {
        return ((app.thermostat.HelpTopic) topics.getAdapter().getItem(i)).getTopicName();
    }

    @Test
    public void theMapCentresOnTheDeviceAndAReportWithPlaceTopicAndPhoneIsSent() {
        openReport();
        HostMap map = MapsHost.in(app.current());
        assertNotNull(map);
        assertEquals(39.7990, map.camera().target.latitude, 1e-6);
        assertEquals("Springfield, IL 62701, USA", text("et_section_one"));

        chooseTopic("Leaking hydrant");
        assertEquals("Leaking hydrant", text("txt_chosen_topic"));
        app.type("et_section_two", "217-555-0199");
        app.click("btn_ValidateUser");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogMessage().startsWith("Thank you."));
        assertEquals("Thank you. Your report WW-1001 was received.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the form is cleared", "", text("txt_chosen_topic"));

        List<JsonObject> reports = WaterWasteHandlers.reports(app.server);
        assertEquals(1, reports.size());
        assertEquals("Leaking hydrant", reports.get(0).get("Topic").getAsString());
        assertEquals("Springfield, IL 62701, USA", reports.get(0).get("Address").getAsString());
        assertEquals("217-555-0199", reports.get(0).get("Phone").getAsString());
        assertEquals(39.799, Double.parseDouble(reports.get(0).get("Latitude").getAsString()), 1e-4);
    }

    @Test
    public void movingTheMapReportsTheNewPlace() {
        openReport();
        HostMap map = MapsHost.in(app.current());
        map.pan(0, -2000);
        await(() -> text("et_section_one").endsWith("USA") && map.camera().target.latitude > 39.80);
        chooseTopic("Broken sprinkler");
        app.click("btn_ValidateUser");
        await(() -> !WaterWasteHandlers.reports(app.server).isEmpty());
        assertEquals(map.camera().target.latitude,
                Double.parseDouble(WaterWasteHandlers.reports(app.server).get(0).get("Latitude").getAsString()), 1e-6);
    }

    @Test
    public void aReportWithoutTopicOrAddressIsRefused() {
        openReport();
        app.click("btn_ValidateUser");
        assertEquals("Please choose a topic.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        chooseTopic("Broken sprinkler");
        app.type("et_section_one", "");
        app.click("btn_ValidateUser");
        assertEquals("Please enter the address.", dialogMessage());
        assertTrue(WaterWasteHandlers.reports(app.server).isEmpty());
    }
}
