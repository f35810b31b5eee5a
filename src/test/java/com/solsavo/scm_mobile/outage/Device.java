package com.solsavo.scm_mobile.outage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.solsavo.scm_mobile.utilities.LocationHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's side of location for the map screens' tests: where the device is (Robolectric's
 * LocationManager, which the Play services host stand-in answers from) with the permission granted,
 * and a fresh start of the app's process-wide location tracker (LocationHelper keeps its fix and
 * clients in statics, which outlive one test in Robolectric's shared class loader).
 */
public final class Device {
    private Device() {
    }

    /** As in a newly started app process: no tracker yet. Call before AppDriver.start(). */
    public static void freshProcess() {
        for (String field : new String[] {"instance", "apiClient", "callback", "context"}) {
            ReflectionHelpers.setStaticField(LocationHelper.class, field, null);
        }
    }

    /** The user has allowed the app to use the device's location. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The user allows location and the device is here. */
    public static void at(double latitude, double longitude) {
        allowLocation();
        isAt(latitude, longitude);
    }

    /** The device is here (whether the app may know it or not). */
    public static void isAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }
}
