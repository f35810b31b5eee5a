// Stand-in for the Google Play services host behind play-services-maps 18.0.2: what CreatorImpl (the
// class the library loads by name) hands out, kept in this package next to the pieces it makes.
package stubs.gmsmaps;

import android.content.Context;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;

public final class HostCreator {
    private static final HostFactories.CameraUpdates CAMERA_UPDATES = new HostFactories.CameraUpdates();
    private static final HostFactories.Bitmaps BITMAPS = new HostFactories.Bitmaps();

    private HostCreator() {
    }

    public static ICameraUpdateFactoryDelegate cameraUpdates() {
        return CAMERA_UPDATES;
    }

    public static zzi bitmaps() {
        return BITMAPS;
    }

    public static HostMapDelegate mapDelegate(Context context, GoogleMapOptions options) {
        return new HostMapDelegate(context, options);
    }
}
