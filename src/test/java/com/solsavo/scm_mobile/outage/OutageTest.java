/*
 * Tests the outage screens reached from the login screen's quick menu, and once from the
 * dashboard, against the server's outage data and the map host from stubs.gmsmaps. Each test
 * clears the location tracker's statics before the app starts, then reads the map through
 * MapsHost, the list by building every row from its adapter, and dialogs or popup windows through
 * Robolectric. Outage areas are told apart from the service-area layer by stroke colour. The data
 * gives two current outages and one planned one; one test adds another outage on the server and
 * refreshes to see it.
 */
package com.solsavo.scm_mobile.outage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.Outage.controller.OutageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.HostOverlays.HostPolygon;
import stubs.gmsmaps.MapsHost;

/** Outages before login (the login screen's quick menu): map and list, tabs, search, detail, report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OutageTest {
    /**
     * One driver per test, started in start() and stopped after every test.
     */
    private AppDriver app;

    @Before
    public void start() {
        // Must come before AppDriver.start: the tracker lives in LocationHelper's statics, which
        // would otherwise carry a fix and clients over from an earlier test.
        Device.freshProcess();
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** From the login screen's quick menu to the outage screen. */
    private void openOutages() {
        // Tiles are built from the adapter for every position, not read from the grid's laid-out
        // children, so a tile off screen is still found; the matching tile's own click handler
        // opens the screen.
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("Outages".equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
                // Fails here if the tile opened any screen other than OutageActivity.
                assertEquals(OutageActivity.class, app.current().getClass());
                return;
            }
        }
        // Reached only when no tile's title equals Outages exactly.
        throw new AssertionError("no Outages tile in\n" + app.screenText());
    }

    private HostMap map() {
        // A null from MapsHost.in becomes a failure that names the current screen, instead of a
        // later NullPointerException.
        HostMap map = MapsHost.in(app.current());
        assertNotNull("no map on " + app.current(), map);
        return map;
    }

    /**
     * Stroke colours come back as 8-digit hex strings, e.g. 0xffff4c4c gives "ffff4c4c"; dropping
     * the grey layer makes the list's size the number of outage areas.
     */
    private List<String> outagePolygons(HostMap map) {
        List<String> colours = new ArrayList<>();
        for (HostPolygon p : map.polygons()) {
            // the service-area layer (KML) is grey; outage areas are red (current) or blue (planned)
            if (p.strokeColor() != 0xff7f7f7f) {
                colours.add(Integer.toHexString(p.strokeColor()));
            }
        }
        return colours;
    }

    /**
     * Tabs carry a custom view, so the title is read from its tabTextView; clicking the tab's own
     * view selects it as a tap would.
     */
    private void selectTab(String title) {
        TabLayout tabs = (TabLayout) app.view("tabs");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(com.solsavo.scm_mobile.R.id.tabTextView);
            if (title.equals(text.getText().toString())) {
                ((View) tabs.getTabAt(i).view).performClick();
                app.settle();
                return;
            }
        }
        // No tab's text matched the title.
        throw new AssertionError("no tab " + title);
    }

    /**
     * Rows are built afresh from the adapter, so they follow its current order and filter,
     * including rows that are scrolled out of view.
     */
    private List<String> listRows() {
        ListView list = (ListView) app.view("outageList");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(com.solsavo.scm_mobile.R.id.outage_notification_title)).getText().toString());
        }
        return rows;
    }

    /** A view in the newest window that has it (a popup window is not a dialog). */
    private View windowView(String idName) {
        // The id is resolved by name at run time, because the view is searched for by id across
        // windows and not through app.view.
        int id = app.current().getResources().getIdentifier(idName, "id", app.current().getPackageName());
        // mViews holds the root view of every attached window; searching from the end finds the
        // newest window first, which also reaches popup windows that ShadowDialog does not track.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            // A match in a window that is not shown is skipped, so an older hidden copy never
            // wins.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no window shows " + idName);
    }

    private String dialogText() {
        // Reads the newest dialog's text through android.R.id.message, the view AlertDialog puts
        // its message in.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void currentAndPlannedOutagesShowOnTheMapAndInTheList() {
        openOutages();
        HostMap map = map();
        // Two current markers but one red outline: the marker count and the area count differ
        // here.
        assertEquals(2, map.markers().size());
        assertEquals(List.of("ffff4c4c"), outagePolygons(map));
        // The total polygon count exceeds the outage areas by exactly one.
        assertEquals("the service-area layer", map.polygons().size(), outagePolygons(map).size() + 1);

        // The toggle switches between map and list; btnSort then reverses the two rows' order.
        app.click("viewToggleButton");
        assertEquals(List.of("Power outage", "Water main repair"), listRows());
        app.click("btnSort");
        assertEquals(List.of("Water main repair", "Power outage"), listRows());

        // The Planned tab swaps the data: one row, and back on the map one marker with a blue
        // outline instead of red.
        selectTab("Planned");
        assertEquals(List.of("Planned maintenance"), listRows());
        app.click("viewToggleButton");
        map = map();
        assertEquals(1, map.markers().size());
        assertEquals(List.of("ff0135c5"), outagePolygons(map));
    }

    @Test
    public void signedInTheDashboardTileOpensTheSameOutages() {
        // The same outage screen, reached after sign-in from the dashboard tile, shows the same
        // two current outages.
        app.signIn("jsmith", "Sunny#2024");
        com.solsavo.scm_mobile.dashboard.DashboardNav.openTile(app, "Outages");
        assertEquals(OutageActivity.class, app.current().getClass());
        assertEquals(2, map().markers().size());
        app.click("viewToggleButton");
        assertEquals(List.of("Power outage", "Water main repair"), listRows());
    }

    @Test
    public void refreshShowsAnOutageReportedSinceAndTheMapTypeCanBeChanged() {
        openOutages();
        // A new current outage is added on the server after the screen has loaded; the map keeps
        // two markers until btn_refresh fetches again.
        com.google.gson.JsonObject outage = new com.google.gson.JsonObject();
        outage.addProperty("OutageId", "OT-103");
        outage.addProperty("Title", "Gas leak");
        outage.addProperty("Status", "Crew on site");
        outage.addProperty("CircuitName", "Pine Road main");
        outage.addProperty("Circuit", "G-1");
        outage.addProperty("EstimatedTime", "1 hour");
        outage.addProperty("ReportInfo", "Reported by a customer");
        outage.addProperty("Address", "Pine Road, Springfield, IL");
        outage.addProperty("Latitude", 39.79);
        outage.addProperty("Longitude", -89.66);
        outage.addProperty("Type", 1);
        outage.addProperty("OutageType", 2);
        outage.addProperty("Planned", false);
        outage.addProperty("StartedMinutesAgo", 5);
        outage.add("Coordinates", new com.google.gson.JsonArray());
        stubserver.OutageHandlers.addOutage(app.server, outage);
        assertEquals(2, map().markers().size());

        app.click("btn_refresh");
        assertEquals(3, map().markers().size());

        // The map-type choice appears in a popup window, not a dialog, so its satellite button is
        // reached through windowView.
        app.click("btn_mapview_type");
        windowView("btn_satellite_mode").performClick();
        app.settle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().mapType());
    }

    @Test
    public void currentLocationIsShownAfterThePermissionIsGranted() {
        // Permission and position are set before the screen opens; 39.7817 is then expected as the
        // circle's centre and the camera's target.
        Device.at(39.7817, -89.6501);
        openOutages();

        app.click("btn_currentLocation");
        HostMap map = map();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(1, map.circles().size());
        assertEquals(39.7817, map.circles().get(0).center().latitude, 1e-6);
        // The circle's radius is in metres: 1000, within 0.1.
        assertEquals(1000, map.circles().get(0).radius(), 0.1);
        assertEquals(39.7817, map.camera().target.latitude, 1e-6);
    }

    @Test
    public void searchShowsTheMatchingOutagesOnly() {
        openOutages();
        app.click("searchBtn");
        // The filter applies on the keyboard's search action, not on typing; "oak" leaves one
        // marker and the row Water main repair.
        app.type("searchEditText", "oak");
        ((TextView) app.view("searchEditText")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertEquals(1, map().markers().size());
        app.click("viewToggleButton");
        assertEquals(List.of("Water main repair"), listRows());

        // Clearing the text brings back the full list without another search action.
        app.type("searchEditText", "");
        assertEquals(List.of("Power outage", "Water main repair"), listRows());
    }

    @Test
    public void aSearchWithNoMatchOrNoTextIsAnswered() {
        openOutages();
        app.click("searchBtn");
        ((TextView) app.view("searchEditText")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertEquals("Enter text to search for.", dialogText());
        assertEquals("nothing was searched", 2, map().markers().size());
        // Dismissed so that the next message is read from the dialog the second search opens.
        ShadowDialog.getLatestDialog().dismiss();

        app.type("searchEditText", "Main Street");
        ((TextView) app.view("searchEditText")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        // A search that matches nothing answers with its own message.
        assertEquals("No current outage matches your search.", dialogText());
    }

    @Test
    public void tappingAnOutageOpensItsDetail() {
        openOutages();
        HostMap map = map();
        HostMarker marker = null;
        // The marker is picked by its latitude, 39.7990 within 1e-6, rather than by its position
        // in markers().
        for (HostMarker m : map.markers()) {
            if (Math.abs(m.position().latitude - 39.7990) < 1e-6) {
                marker = m;
            }
        }
        map.tapMarker(marker);
        app.settle();
        assertEquals(OutageDetailActivity.class, app.current().getClass());
        assertEquals("Power outage", ((TextView) app.view("outage_detail_detail")).getText().toString());
        assertEquals("Crew assigned", ((TextView) app.view("outage_detail_status")).getText().toString());
        assertEquals("Elm Street feeder", ((TextView) app.view("outage_detail_circuit")).getText().toString());
        assertEquals("2 hours", ((TextView) app.view("outage_detail_estimated_time")).getText().toString());
        // The detail screen has its own map: one marker and the outage's area with four points.
        HostMap detail = map();
        assertEquals(1, detail.markers().size());
        assertEquals(4, detail.polygons().get(0).points().size());
    }

    @Test
    public void theReportTabOpensTheOutageReportForm() {
        openOutages();
        selectTab("Report");
        // Report leaves the outage screen for the form activity, whose class is checked by name,
        // with the form titled Report an outage in txtlabel.
        assertEquals("com.solsavo.scm_mobile.activity.SmartFormActivity", app.current().getClass().getName());
        assertEquals("Report an outage", ((TextView) app.view("txtlabel")).getText().toString());
    }
}
