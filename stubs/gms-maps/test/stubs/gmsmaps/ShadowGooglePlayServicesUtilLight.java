// Stand-in for the Google Play services APK's presence on the device (the host side behind the
// play-services client libraries). Robolectric has no Play services: the real check looks for the
// com.google.android.gms package signed with Google's keys and answers SERVICE_MISSING. This shadow
// answers as a device with Play services installed and current (SUCCESS), or with the status a test
// sets through MapsHost.setPlayServicesStatus; and its "remote context" (the context Play services'
// code is loaded from) is the app's own, whose class loader holds the host's maps code of this folder
// (com.google.android.gms.maps.internal.CreatorImpl and stubs.gmsmaps.*).
// Test side (stubs/gms-maps/test is a test source root). Registered in src/test/resources/robolectric.properties:
//   shadows=...,stubs.gmsmaps.ShadowGooglePlayServicesUtilLight
package stubs.gmsmaps;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
public class ShadowGooglePlayServicesUtilLight {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return MapsHost.playServicesStatus();
    }

    @Implementation
    protected static Context getRemoteContext(Context context) {
        return MapsHost.playServicesStatus() == 0 ? context.getApplicationContext() : null;
    }

    @Implementation
    protected static Resources getRemoteResource(Context context) {
        return context.getApplicationContext().getResources();
    }
}
