/*
 * Covers the payment locations screens before and after sign-in: the list, ordered by distance and
 * filtered by search, the map with its markers, map type and locate-me circle, and a location's
 * detail actions. deviceAt grants the location permissions and feeds a GPS fix through
 * Robolectric's shadow LocationManager. It runs before the screens that read the location. The map
 * is inspected through the stubs.gmsmaps host. Actions that leave the app are checked as the
 * intents Robolectric records, and nextIntent waits for each one.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.SearchView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.PaymentLocation.MellaVexMapActivity;
import com.solsavo.scm_mobile.activity.PaymentLocation.PaymentDetailActivity;
import com.solsavo.scm_mobile.login.controller.MellaVexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import stubs.gmsmaps.HostMap;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.MapsHost;

/**
 * Issue 7, jobs 4-5: payment locations: the list (near the device before sign-in, near the default
 * account after it; searchable), the map (markers, map type, locate me) and a location's detail
 * (call, directions, website).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaymentLocationsTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** The device may use its location, and is at (lat, lng). */
    private static void deviceAt(double lat, double lng) {
        // Both fine and coarse location permissions are granted, so a check of either one passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix gets the current time as its timestamp, not zero.
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled before the location is simulated on it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    /** Signs in and opens Billing > Payment locations. */
    private void openAfterSignIn() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.clickText(app, "Billing");
        AccountSteps.clickText(app, "Payment locations");
        // After sign-in, Billing's Payment locations item opens MellaVexActivity.
        assertEquals(MellaVexActivity.class, app.current().getClass());
    }

    /** The next screen the app asks to open (another app's, here), once the location fix has come (5 s at most). */
    private static Intent nextIntent(ShadowApplication device) {
        // Polls until 5000 ms have passed. Each round runs the paused main looper's pending work,
        // takes the next recorded activity start, and otherwise sleeps 25 ms. It returns null when
        // nothing has started by the deadline.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = device.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                // The real sleep gives work on other threads time to progress between looper runs.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * Returns the first marker within 1e-6 degrees of both coordinates, so four-decimal values
     * match despite floating-point rounding, or null when no marker is that close.
     */
    private HostMarker markerAt(HostMap map, double lat, double lng) {
        for (HostMarker marker : map.markers()) {
            if (Math.abs(marker.position().latitude - lat) < 1e-6 && Math.abs(marker.position().longitude - lng) < 1e-6) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void afterSignInTheLocationsNearTheDefaultAccountAreListedNearestFirstAndSearchable() {
        openAfterSignIn();
        String shown = AccountSteps.shown(app);
        // In the joined screen text, the order of indexOf values is the list order, nearest first.
        assertTrue(shown, shown.indexOf("City Utility Customer Center") < shown.indexOf("Westside Pharmacy"));
        assertTrue(shown, shown.indexOf("Westside Pharmacy") < shown.indexOf("Grocery Mart Payment Desk"));
        // The office that the before-sign-in test lists near the device is absent here, because
        // this list follows the default account.
        assertFalse(shown, shown.contains("Champaign Service Office"));
        // The search field is opened first. setQuery with false on the next line changes the query
        // without submitting it, and the settle after it lets the filter apply.
        AccountSteps.click(app, "markeplace_search");
        ((SearchView) AccountSteps.view(app, "searchView")).setQuery("pharmacy", false);
        app.settle();
        shown = AccountSteps.shown(app);
        assertTrue(shown, shown.contains("Westside Pharmacy"));
        assertFalse(shown, shown.contains("City Utility Customer Center"));
        AccountSteps.clickText(app, "Westside Pharmacy");
        assertEquals(PaymentDetailActivity.class, app.current().getClass());
        // The address text is trimmed before it is compared.
        assertEquals("Address: 1900 W Jefferson St", AccountSteps.text(app, "mellaVexList_detail_address").trim());
    }

    @Test
    public void beforeSignInTheLocationsNearTheDeviceAreListed() {
        // The device is placed before the app starts, so the first location the app reads is
        // already this fix.
        deviceAt(40.1100, -88.2400);
        // Started without signing in, so the list is built around the device.
        app = AppDriver.start();
        AccountSteps.clickText(app, "Contact Us");
        AccountSteps.clickText(app, "Payment Locations");
        String shown = AccountSteps.shown(app);
        // Name, street and phone appear as adjacent lines of one row, and the phone is shown
        // without separators.
        assertTrue(shown, shown.contains("Champaign Service Office\n200 W Main St\n2175550133"));
        assertFalse(shown, shown.contains("Westside Pharmacy"));
    }

    @Test
    public void theMapShowsEachLocationSwitchesTypeAndLocatesTheUser() {
        deviceAt(39.8000, -89.6500);
        openAfterSignIn();
        // From the list, back_button leads to the map screen, as the next assertion checks.
        AccountSteps.click(app, "back_button");
        assertEquals(MellaVexMapActivity.class, app.current().getClass());
        HostMap map = MapsHost.in(app.current());
        assertEquals(3, map.markers().size());
        // This marker point is also the directions destination in the last test.
        assertNotNull(markerAt(map, 39.8006, -89.6436));
        // map type: Hybrid then Satellite
        AccountSteps.click(app, "mapTypeButton");
        ((Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                app.current().getResources().getIdentifier("hybridButton", "id", app.current().getPackageName()))).performClick();
        // The hybrid button sets map type 4 and the satellite button sets map type 2, as the map
        // host records them.
        assertEquals(4, map.mapType());
        AccountSteps.click(app, "mapTypeButton");
        ((Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                app.current().getResources().getIdentifier("satelliteButton", "id", app.current().getPackageName()))).performClick();
        assertEquals(2, map.mapType());
        // locate me: a 1 km circle around the device
        AccountSteps.click(app, "locateButton");
        // Locate me draws one circle, with a radius of 1000 and a centre at the device fix set by
        // deviceAt.
        assertEquals(1, map.circles().size());
        assertEquals(1000, map.circles().get(0).radius(), 0.1);
        assertEquals(39.8000, map.circles().get(0).center().latitude, 1e-6);
        // a marker opens its location
        map.tapMarker(markerAt(map, 39.7745, -89.6713));
        // tapMarker acts through the map host, so the screen change that follows needs a settle.
        app.settle();
        assertEquals(PaymentDetailActivity.class, app.current().getClass());
        assertEquals("Grocery Mart Payment Desk", AccountSteps.text(app, "mellaVexList_detail_name"));
    }

    @Test
    public void aLocationIsCalledVisitedAndReachedWithDirections() {
        // A device fix and, on the next line, a ready SIM state are set before any screen opens.
        deviceAt(39.8000, -89.6500);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        openAfterSignIn();
        AccountSteps.clickText(app, "City Utility Customer Center");
        assertTrue(AccountSteps.shown(app), AccountSteps.shown(app).contains("Phone: 217-555-0100"));
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // Tapping the phone row records an ACTION_DIAL intent whose number is 217-555-0100 without
        // the dashes.
        AccountSteps.view(app, "mellaVex_detail_phoneRow").performClick();
        Intent dial = nextIntent(device);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2175550100", dial.getData().toString());
        // Directions open the maps app with saddr taken from the device fix, 39.8000, -89.6500,
        // printed as 39.8,-89.65, and daddr taken from the location.
        AccountSteps.view(app, "mellaVex_detail_directionsHeader").performClick();
        Intent directions = nextIntent(device);
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        assertEquals("http://maps.google.com/maps?saddr=39.8,-89.65&daddr=39.8006,-89.6436", directions.getData().toString());
        AccountSteps.view(app, "mellaVex_detail_websiteRow").performClick();
        Intent website = nextIntent(device);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website link is the stub server's base URL followed by the location's path.
        assertEquals(app.server.baseUrl() + "website/pay-in-person", website.getData().toString());
    }
}
