/*
 * Drives the carbon-footprint screens after sign-in under Robolectric with a paused main looper:
 * the map of nearby places with its type filter, map type, location and refresh controls, the list
 * with sorting and pull-to-refresh, search, and a place's detail. start() only signs in; each test
 * opens the Footprint tile itself, and most then answer the location permission request the screen
 * makes before checking markers. Denying location leaves the places near the account on the map,
 * while allowing it reloads them around the device. The helpers read markers through the map stub,
 * answer the permission request, type into whichever search box is showing, bind list rows by
 * hand, and step through the type filter.
 */
package com.solsavo.scm_mobile.footprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dashboard.DashboardNav;
import com.solsavo.scm_mobile.outage.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.MapsHost;

/** Carbon footprint after sign-in: nearby places on a map and in a list, type filter, search, a place's detail. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FootprintTest {
    private AppDriver app;

    @Before
    public void start() {
        Device.freshProcess();
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    private void openFootprint() {
        DashboardNav.openTile(app, "Footprint");
    }

    private HostMap map() {
        // Fails the test instead of returning null when the current screen holds no map.
        HostMap map = MapsHost.in(app.current());
        assertNotNull("no map shown", map);
        return map;
    }

    private Set<Double> markerLatitudes() {
        // A set, so duplicate latitudes collapse and order is ignored; tests compare it with the
        // exact latitudes they expect.
        Set<Double> lats = new HashSet<>();
        for (HostMarker m : map().markers()) {
            lats.add(m.position().latitude);
        }
        return lats;
    }

    /** The user answers the location permission request the screen made. */
    private void answerLocationRequest(boolean allow) {
        // Robolectric records the last requestPermissions call instead of showing a system prompt,
        // so the request code and permission names are read back from it.
        ShadowActivity.PermissionsRequest request = shadowOf(app.current()).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        if (allow) {
            // When allowing, the device grant is set before the callback, so the device state and
            // the result the screen receives agree.
            Device.allowLocation();
        }
        // One result per requested permission, all granted or all denied, is passed straight to
        // the activity's callback as the system would pass it; settle() then runs whatever loading
        // it starts.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        app.current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        app.settle();
    }

    private void submitSearch(String text) {
        // Uses searchView when that view exists and is shown on the current screen, otherwise
        // search_view, so one helper serves screens using either id.
        SearchView search = (SearchView) app.view(app.current().findViewById(R.id.searchView) != null
                && app.current().findViewById(R.id.searchView).isShown() ? "searchView" : "search_view");
        View src = search.findViewById(search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        src.requestFocus();
        shadowOf(app.current()).setCurrentFocus(src);
        search.setQuery(text, true);
        app.settle();
    }

    private String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private List<String> listRows() {
        RecyclerView list = (RecyclerView) app.view("list_View");
        List<String> names = new ArrayList<>();
        // A RecyclerView lays out only the rows that fit, so each position is bound into a fresh
        // holder of view type 0 to read every name; this assumes all rows use view type 0 and
        // contain name_view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.name_view)).getText().toString());
        }
        return names;
    }

    /** On the type filter: turns "All" off, then the types named on (scrolling to each row and tapping its switch), and applies. */
    private void filterTo(String... typeNames) {
        ListView types = (ListView) app.view("footprint_listview");
        List<String> wanted = new ArrayList<>();
        // All is toggled first, turning it off, so only the named types are on after their own
        // toggles.
        wanted.add("All");
        wanted.addAll(java.util.Arrays.asList(typeNames));
        for (String name : wanted) {
            int position = -1;
            // The last row whose model name matches wins; if none matches, position stays -1 and
            // getChildAt returns null, so the test errors on the next line.
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                if (name.equals(((model.FootprintFilterItem) types.getAdapter().getItem(i)).getName())) {
                    position = i;
                }
            }
            // setSelection scrolls the row into view, since getChildAt counts only visible
            // children: position 12 with the first visible at 8 is child 4.
            types.setSelection(position);
            app.settle();
            View row = types.getChildAt(position - types.getFirstVisiblePosition());
            // Confirms the visible row is the intended one before its switch is tapped.
            assertEquals(name, ((TextView) row.findViewById(R.id.footprint_cell_name_text)).getText().toString());
            row.findViewById(R.id.appliance_cell_toggle_button).performClick();
            app.settle();
        }
        app.click("footprintfilter_xPuddle_applyButton");
    }

    @Test
    public void placesNearTheDeviceAreLoadedOnceLocationIsAllowed() {
        // Before the permission is answered the map holds the eight places near the account;
        // granting it must reload around the device position and leave one place.
        Device.isAt(40.6936, -89.5890);
        openFootprint();
        assertEquals("near the account, within 50 miles", 8, map().markers().size());

        answerLocationRequest(true);
        assertEquals(Set.of(40.6930), markerLatitudes());
    }

    @Test
    public void theMapShowsPlacesByTypeStyledWithLocationMapTypeAndRefresh() {
        openFootprint();
        answerLocationRequest(false);
        HostMap map = map();
        assertEquals(8, map.markers().size());
        // The style must contain a poi rule, and exactly two of the eight markers must use the
        // recycling icon.
        assertTrue(map.style(), map.style().contains("\"poi\""));
        int recycling = 0;
        for (HostMarker m : map.markers()) {
            if (m.icon().resourceId() == R.drawable.icon_footprint_recycle) {
                recycling++;
            }
        }
        assertEquals(2, recycling);

        app.click("tvMapType");
        app.current().getWindow().getDecorView();
        View satellite = null;
        // The map-type choice opens in its own window, so the satellite button is found by walking
        // every root view the window manager holds, read by reflection from its private mViews
        // list.
        List<View> roots = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (root.findViewById(R.id.btnSatellite) != null) {
                satellite = root.findViewById(R.id.btnSatellite);
            }
        }
        satellite.performClick();
        app.settle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().mapType());

        // The device position is set before the location button is tapped; the circle must centre
        // there, that view clears the places, and refresh must load all eight again.
        Device.at(39.7817, -89.6501);
        app.click("imgLocation");
        assertEquals(1, map().circles().size());
        assertEquals(39.7817, map().circles().get(0).center().latitude, 1e-6);
        assertEquals("the location view clears the places", 0, map().markers().size());
        app.click("imgRefresh");
        assertEquals(8, map().markers().size());
    }

    @Test
    public void theListShowsThePlacesSortedByNameAndRefreshesOnPull() {
        openFootprint();
        answerLocationRequest(false);
        app.click("filter_icon");
        assertEquals(8, listRows().size());
        // The first press must order names A to Z, putting the two expected names at the ends; a
        // second press must reverse it.
        app.click("sort_button");
        List<String> names = listRows();
        assertEquals("Capitol Transfer Center", names.get(0));
        assertEquals("Westside Recycling", names.get(7));
        app.click("sort_button");
        assertEquals("Westside Recycling", listRows().get(0));

        app.click("filter_button");
        filterTo("Recycling center");
        assertEquals(Set.of("Westside Recycling", "Eastside Recycling"), new HashSet<>(listRows()));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) app.view("swipe_refresh_layout1");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        app.settle();
        assertEquals(8, listRows().size());
    }

    @Test
    public void theTypeFilterLimitsTheMap() {
        openFootprint();
        answerLocationRequest(false);
        app.click("typeText");
        filterTo("Recycling center", "Transit stop");
        // Choosing two types must leave exactly three markers on the map.
        assertEquals(Set.of(39.7760, 39.7950, 39.8003), markerLatitudes());
    }

    @Test
    public void searchSendsTheTextAndTheChosenTypes() {
        openFootprint();
        answerLocationRequest(false);
        app.click("info_icon");
        // With no type chosen the query must match three places; once the garden type is chosen,
        // even a one-letter query must return only that type's place, and a query matching nothing
        // must show the empty-result dialog.
        submitSearch("recycling");
        assertEquals(3, map().markers().size());

        app.click("typeText");
        filterTo("Community garden");
        submitSearch("e");
        assertEquals("only the chosen type", Set.of(39.8120), markerLatitudes());

        submitSearch("zzz");
        assertEquals("No place matches your search.", dialogMessage());
    }

    @Test
    public void aPlaceOpensItsDetailWithCallAndDirections() {
        openFootprint();
        answerLocationRequest(false);
        HostMap map = map();
        HostMarker westside = null;
        // The marker is found by latitude so marker order is not relied on; the detail must show
        // that place with a one-marker map.
        for (HostMarker m : map.markers()) {
            if (Math.abs(m.position().latitude - 39.7760) < 1e-6) {
                westside = m;
            }
        }
        map.tapMarker(westside);
        app.settle();
        assertEquals("Westside Recycling", ((TextView) app.view("footprint_detail_name_text")).getText().toString());
        assertEquals("2800 W Jefferson St", ((TextView) app.view("footprint_detail_address1_text")).getText().toString());
        assertTrue(((TextView) app.view("footprint_detail_distance_text")).getText().toString().endsWith(" miles"));
        assertEquals(1, map().markers().size());

        app.view("footprint_detail_call_layout").performClick();
        // The dial intent is read at once, while the directions intent comes after further work
        // and is polled for, idling the looper, for up to five seconds.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:217-555-0105", dial.getDataString());

        Device.at(39.7817, -89.6501);
        app.view("footprint_detail_directions_layout").performClick();
        Intent directions = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (directions == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no directions opened", directions);
        assertTrue(directions.getDataString(), directions.getDataString().contains("daddr=39.776,-89.689"));
    }
}
