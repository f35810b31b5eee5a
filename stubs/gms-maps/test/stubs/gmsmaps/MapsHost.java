// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the maps the host has
// made for this app. The library (SupportMapFragment, MapView, GoogleMap, Marker, CameraUpdateFactory,
// BitmapDescriptorFactory ...) runs unchanged; it loads com.google.android.gms.maps.internal.CreatorImpl
// from Play services' context (see ShadowGooglePlayServicesUtilLight), and every map it gets is a
// HostMap of this folder. Tests read the maps back here and act on them as a user's touch would
// (HostMap.tapMarker, tapMap, tapInfoWindow, dragMarker ...).
// State lives per Robolectric application: a new test starts with no maps and Play services present
// (with its location service bindable, see LocationHost) and the Google Maps app installed.
package stubs.gmsmaps;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class MapsHost {
    private static Application owner;
    private static final List<HostMap> maps = new ArrayList<>();
    private static int playServicesStatus;

    private MapsHost() {
    }

    /** Starts afresh when the test (its application) changed. */
    private static synchronized void check() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != owner) {
            owner = app;
            maps.clear();
            playServicesStatus = 0;
            LocationHost.install(app);
            installMapsApp(app);
        }
    }

    /** The Google Maps app, installed next to Play services on such a device (directions open in it). */
    private static void installMapsApp(Application app) {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(maps);
        pm.addActivityIfNotPresent(new ComponentName(maps.packageName, "com.google.android.maps.MapsActivity"));
    }

    /** ConnectionResult status the device's Play services give: 0 = SUCCESS (the default), 1 = missing, 2 = update required ... */
    public static synchronized void setPlayServicesStatus(int status) {
        check();
        playServicesStatus = status;
    }

    static synchronized int playServicesStatus() {
        check();
        return playServicesStatus;
    }

    static synchronized void add(HostMap map) {
        check();
        maps.add(map);
    }

    /** Every map made in this test, oldest first (destroyed ones too). */
    public static synchronized List<HostMap> maps() {
        check();
        return new ArrayList<>(maps);
    }

    /** The newest map not destroyed, or null. */
    public static synchronized HostMap last() {
        check();
        for (int i = maps.size() - 1; i >= 0; i--) {
            if (!maps.get(i).isDestroyed()) {
                return maps.get(i);
            }
        }
        return null;
    }

    /** The newest live map shown in this activity's window, or null. */
    public static synchronized HostMap in(Activity activity) {
        check();
        View root = activity.getWindow().getDecorView();
        for (int i = maps.size() - 1; i >= 0; i--) {
            HostMap map = maps.get(i);
            if (!map.isDestroyed() && map.view().getRootView() == root) {
                return map;
            }
        }
        return null;
    }
}
