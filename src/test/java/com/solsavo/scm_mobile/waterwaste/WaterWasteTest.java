/*
 * Walks the pre-login water-waste report end to end. The map from MapsHost starts centred on the
 * device position, and the address field is filled from that position before the user types
 * anything. A report with a topic, phone number, address and latitude then reaches the stub
 * server. The thank-you dialog is confirmed and the form is cleared. The second test pans the map
 * and checks that the sent latitude follows the map's camera rather than the device.
 */
package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.MapsHost;
import stubserver.WaterWasteHandlers;

/** Issue 25 job 1: reporting water waste before sign-in (login screen -> Contact Us -> Report Water Waste): place, topic, phone, send. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaterWasteTest {
    private ReportFlow user;

    @Before
    public void start() {
        user = new ReportFlow(39.7990, -89.6440);
    }

    @After
    public void stop() {
        user.app.stop();
    }

    @Test
    public void theMapCentresOnTheDeviceAndAReportWithPlaceTopicAndPhoneIsSent() {
        user.openReport();
        HostMap map = MapsHost.in(user.app.current());
        assertNotNull(map);
        // The camera target must match the latitude given to ReportFlow within 1e-6.
        assertEquals(39.7990, map.camera().target.latitude, 1e-6);
        assertEquals("Springfield, IL 62701, USA", user.text("et_section_one"));

        user.chooseTopic("Leaking hydrant");
        assertEquals("Leaking hydrant", user.text("txt_chosen_topic"));
        user.app.type("et_section_two", "217-555-0199");
        user.app.click("btn_ValidateUser");
        // The thank-you dialog only appears after the server answers, so the wait needs a dialog
        // that is showing and whose text starts with "Thank you.".
        user.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && user.dialogMessage().startsWith("Thank you."));
        assertEquals("Thank you. Your report WW-1001 was received.", user.dialogMessage());
        user.press(DialogInterface.BUTTON_POSITIVE);
        // The chosen topic must be empty once the positive button is pressed.
        assertEquals("the form is cleared", "", user.text("txt_chosen_topic"));

        List<JsonObject> reports = WaterWasteHandlers.reports(user.app.server);
        assertEquals(1, reports.size());
        assertEquals("Leaking hydrant", reports.get(0).get("Topic").getAsString());
        assertEquals("Springfield, IL 62701, USA", reports.get(0).get("Address").getAsString());
        assertEquals("217-555-0199", reports.get(0).get("Phone").getAsString());
        // Latitude is sent as a string, so it is parsed and compared within 1e-4.
        assertEquals(39.799, Double.parseDouble(reports.get(0).get("Latitude").getAsString()), 1e-4);
    }

    @Test
    public void movingTheMapReportsTheNewPlace() {
        user.openReport();
        HostMap map = MapsHost.in(user.app.current());
        // The wait below expects this pan to raise the latitude above 39.80 from its start at
        // 39.7990, and the address to be looked up again.
        map.pan(0, -2000);
        user.await(() -> user.text("et_section_one").endsWith("USA") && map.camera().target.latitude > 39.80);
        user.chooseTopic("Broken sprinkler");
        user.app.click("btn_ValidateUser");
        user.await(() -> !WaterWasteHandlers.reports(user.app.server).isEmpty());
        // The sent latitude must equal the map's current camera target within 1e-6, not the device
        // position it started from.
        assertEquals(map.camera().target.latitude,
                Double.parseDouble(WaterWasteHandlers.reports(user.app.server).get(0).get("Latitude").getAsString()), 1e-6);
    }
}
