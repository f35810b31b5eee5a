/*
 * Drives the electric-vehicle screens end to end under Robolectric with the main looper paused, so
 * queued work only runs when a step calls app.settle() or idles the looper itself. start() builds
 * a fresh driver, signs in and opens the Electric Vehicle dashboard tile, and stop() tears the
 * driver down after each test. The private helpers read screen state for the assertions: a
 * TextView's text by id name, the latest showing dialog and its message, the rows an adapter would
 * draw, and the checked positions of a choice list. nextStarted() waits for an outside activity
 * the app asks for, and typeInto() focuses a search box before a query is set.
 */
package com.solsavo.scm_mobile.ev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationDetailActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.ChargingStationListActivity;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dashboard.DashboardNav;
import com.solsavo.scm_mobile.outage.Device;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.MapsHost;

/** Electric vehicles after sign-in: the hub, my cars, the cars to track, charging stations on a map, in a list, in detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EvTest {
    /**
     * Created in start() for every test and stopped in stop(); every helper goes through it, so
     * the helpers only work inside a test method.
     */
    private AppDriver app;

    @Before
    public void start() {
        // Called before AppDriver.start(), so whatever it prepares is in place when the app's
        // first screen comes up.
        Device.freshProcess();
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        // Every test therefore begins on the screen this tile opens, which the hub test and
        // openStations() rely on.
        DashboardNav.openTile(app, "Electric Vehicle");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView; the text is turned
     * into a plain String so assertEquals compares characters rather than spans.
     */
    private String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    private AlertDialog dialog() {
        // Only the most recently created dialog is read, so an older dialog still on screen is
        // never returned; the test fails here instead of returning null when nothing is showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    private String dialogMessage() {
        // Reads the standard message view that AlertDialog fills from its message text; a dialog
        // built with only a custom view would make findViewById return null here.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * button is one of the DialogInterface.BUTTON_* constants; settle() afterwards lets the work
     * the click queued, such as a screen change, run before the next assertion.
     */
    private void press(int button) {
        dialog().getButton(button).performClick();
        app.settle();
    }

    /**
     * Builds each row's view straight from the adapter with no recycled view, so rows scrolled off
     * screen are read too. A textId of 0 means the row view itself is the TextView; otherwise the
     * text comes from the child with that id. Example: five stations in the adapter give five
     * strings in adapter order.
     */
    private List<String> rows(String listId, int textId) {
        ListView list = (ListView) app.view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return rows;
    }

    /**
     * Asks the ListView, not the adapter, which positions are checked, so it reflects
     * setItemChecked calls made by the test as well as by the app. The cast assumes every adapter
     * item is a String.
     */
    private List<String> checkedRows(String listId) {
        ListView list = (ListView) app.view(listId);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.isItemChecked(i)) {
                checked.add((String) list.getAdapter().getItem(i));
            }
        }
        return checked;
    }

    /** The next screen the app asks for (an outside app's, which the driver would not open), once the app's work has run. */
    private Intent nextStarted() {
        // Pumps the paused main looper in rounds with 25 ms sleeps between them, so work finishing
        // on another thread can post its result. After 5 seconds it gives up with an
        // AssertionError. Peeking leaves the intent queued until one is there;
        // getNextStartedActivity then consumes it, so two calls return two different starts.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app started nothing");
    }

    /** A user taps into the search box (it takes the focus) before typing. */
    private void typeInto(SearchView search) {
        // The query text view inside SearchView has no public id, so its id is looked up by name
        // at run time.
        View src = search.findViewById(search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        src.requestFocus();
        // Robolectric's activity reports the focus a test gives it
        shadowOf(app.current()).setCurrentFocus(src);
    }

    private void openStations() {
        // Every stations test comes through here, and the tap must land on the map screen before
        // anything else is checked.
        app.click("chargestation_segment_public_stations_underline");
        assertEquals(ChargingStationActivity.class, app.current().getClass());
    }


    @Test
    public void theHubRowsOpenMyCarAndTheChargingStations() {
        assertEquals("My electric vehicle", text("chargestation_segment_evehicle_text"));
        app.click("chargestation_segment_evehicle_underline");
        assertEquals("Nissan Leaf", text("car_name"));
        app.back();
        openStations();
    }

    @Test
    public void myCarIsShownAndAnotherCarCanBePicked() {
        app.click("chargestation_segment_evehicle_underline");
        assertEquals("Nissan Leaf", text("car_name"));
        assertEquals("2021 Leaf SV", text("model"));
        assertEquals("80%", text("charge"));
        assertEquals("Charging is on", text("availability"));

        // The car list's first row is the car already shown, so it is the only one checked.
        app.click("carSelectionLayout");
        assertEquals(List.of("Nissan Leaf", "Chevrolet Bolt"), rows("listview_electricvehicle_carlist", 0));
        assertEquals(List.of("Nissan Leaf"), checkedRows("listview_electricvehicle_carlist"));
        ListView cars = (ListView) app.view("listview_electricvehicle_carlist");
        // The tap goes through the shadow so the list's item-click listener runs as it would for a
        // real tap; position 1 is the second car, and settle() lets the screen redraw before its
        // name and range are read.
        shadowOf(cars).performItemClick(1);
        app.settle();
        assertEquals("Chevrolet Bolt", text("car_name"));
        assertEquals("247 miles", text("range"));
    }

    @Test
    public void theTrackedCarsAreChosenSavedAndReadBack() {
        app.click("chargestation_segment_evehicle_underline");
        app.click("rightText");
        assertEquals(List.of("Nissan Leaf", "Chevrolet Bolt", "Tesla Model 3"), rows("chargestation_addcar_listview", 0));
        assertEquals(List.of("Nissan Leaf", "Chevrolet Bolt"), checkedRows("chargestation_addcar_listview"));

        ListView list = (ListView) app.view("chargestation_addcar_listview");
        // setItemChecked changes only the list's own state; the app has to read it when save is
        // clicked for the change to stick.
        list.setItemChecked(0, false);
        list.setItemChecked(2, true);
        app.click("chargestation_addcar_save_button");
        assertEquals("Your cars are saved.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);

        app.click("rightText");
        assertEquals(List.of("Chevrolet Bolt", "Tesla Model 3"), checkedRows("chargestation_addcar_listview"));
        // Two backs leave the add-car screen and the car screen, so the car row is reopened from
        // the hub and shows the first car of the saved set.
        app.back();
        app.back();
        app.click("chargestation_segment_evehicle_underline");
        assertEquals("Chevrolet Bolt", text("car_name"));
    }

    @Test
    public void withNoTrackedCarTheNoCarsDialogLeadsToTheChoice() {
        app.click("chargestation_segment_evehicle_underline");
        app.click("rightText");
        ListView list = (ListView) app.view("chargestation_addcar_listview");
        list.setItemChecked(0, false);
        list.setItemChecked(1, false);
        app.click("chargestation_addcar_save_button");
        assertEquals("You no longer track any car.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        app.back();
        app.back();

        app.click("chargestation_segment_evehicle_underline");
        assertEquals("You track no car yet. Add one?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), checkedRows("chargestation_addcar_listview"));
    }

    @Test
    public void stationsNearTheAccountAreMarkedNearestFirstAndCanBeSearched() {
        openStations();
        HostMap map = MapsHost.in(app.current());
        assertNotNull(map);
        List<HostMarker> markers = map.markers();
        assertEquals("the station 60 miles away is left out", 5, markers.size());
        // Starts below any possible distance so the first marker always passes.
        double last = -1;
        double[] account = {39.7990, -89.6440};
        for (HostMarker m : markers) {
            double dLat = Math.toRadians(m.position().latitude - account[0]);
            double dLng = Math.toRadians(m.position().longitude - account[1]) * Math.cos(Math.toRadians(account[0]));
            double d = Math.hypot(dLat, dLng);
            assertTrue("nearest first", d >= last);
            last = d;
        }

        // The label reveals the search box; after the query is submitted only one marker must
        // remain, and refresh must bring all five back.
        app.click("searchlabel");
        SearchView search = (SearchView) app.view("stationsearchview");
        typeInto(search);
        search.setQuery("marina", true);
        app.settle();
        assertEquals(1, map.markers().size());
        assertEquals(39.7420, map.markers().get(0).position().latitude, 1e-6);

        app.click("refresh_button");
        assertEquals(5, map.markers().size());
    }

    @Test
    public void theDeviceLocationIsCircledOnTheStationMap() {
        Device.at(39.78, -89.66);
        openStations();
        app.click("currentlocation");
        HostMap map = MapsHost.in(app.current());
        assertEquals(1, map.circles().size());
        assertEquals(39.78, map.circles().get(0).center().latitude, 1e-6);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void aStationOpensItsDetailWithDirectionsAndWebsite() {
        Device.at(39.78, -89.66);
        openStations();
        HostMap map = MapsHost.in(app.current());
        map.tapMarker(map.markers().get(0));
        app.settle();
        assertEquals(ChargingStationDetailActivity.class, app.current().getClass());
        assertEquals("Union Square Park", text("chargestation_listdetail_textview_location_name_id"));
        assertEquals("Rate: 0.30/kWh", text("chargestation_listdetail_textview_location_rate_id"));
        assertEquals(1, MapsHost.in(app.current()).markers().size());

        app.view("chargestation_location_map_layout_directions_id").performClick();
        Intent directions = nextStarted();
        assertEquals("http://maps.google.com/maps?saddr=39.78,-89.66&daddr=39.7982,-89.6441", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

        app.view("chargestation_location_map_layout_websiteclick_id").performClick();
        Intent website = nextStarted();
        // The website intent must be built from the test server's base URL.
        assertEquals(app.server.baseUrl() + "website/", website.getDataString());
    }

    @Test
    public void theStationListSortsByDistanceRateAndNameAndSearches() {
        openStations();
        app.click("listlabel");
        assertEquals(ChargingStationListActivity.class, app.current().getClass());
        assertEquals(List.of("Union Square Park", "Capitol Garage", "Airport Park and Ride", "Westside Plaza", "Lake Springfield Marina"),
                rows("lstview_cs", R.id.id_7f080b4f));
        assertEquals("Address: 500 E Capitol Ave, North lot", rows("lstview_cs", R.id.id_7f080bb8).get(0));
        assertTrue(rows("lstview_cs", R.id.id_7f080acd).get(0).startsWith("Distance: 0.1"));

        app.click("rate_panel");
        assertEquals("Lake Springfield Marina", rows("lstview_cs", R.id.id_7f080b4f).get(0));
        app.click("id_7f080416");
        assertEquals("Airport Park and Ride", rows("lstview_cs", R.id.id_7f080b4f).get(0));
        app.click("distance_panel");

        app.click("id_7f080480");
        SearchView search = (SearchView) app.view("search_view");
        typeInto(search);
        // setQuery with submit true fires the query listener just as pressing search would, so no
        // key events are needed.
        search.setQuery("plaza", true);
        app.settle();
        assertEquals(List.of("Westside Plaza"), rows("lstview_cs", R.id.id_7f080b4f));

        search.setQuery("tower", true);
        app.settle();
        // A query with no match shows a dialog, and confirming it must bring back all five rows.
        assertEquals("No station matches your search.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, rows("lstview_cs", R.id.id_7f080b4f).size());
    }

    @Test
    public void noStationNearAnAccountFarAwayIsSaid() {
        SharedprefStorage prefs = SharedprefStorage.getInstance(app.current());
        prefs.putString("Latitude", "41.8781");
        prefs.putString("Longitude", "-87.6298");
        openStations();
        assertEquals("There is no charging station near you.", dialogMessage());
        assertEquals(0, MapsHost.in(app.current()).markers().size());
    }
}
