// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the host's side of a
// SupportMapFragment / MapFragment (IMapFragmentDelegate) and of a MapView (IMapViewDelegate). It makes
// the map (HostMap) with the options the app gave (XML attributes, newInstance(options), MapView's),
// hands its view to the library, follows the lifecycle, and answers getMapAsync with the map.
package stubs.gmsmaps;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.zzar;

public final class HostMapDelegate extends Binder implements IMapFragmentDelegate, IMapViewDelegate {
    private final Context context;
    private GoogleMapOptions options;
    private HostMap map;

    HostMapDelegate(Context context, GoogleMapOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The map, made on first need with the options known by then. */
    private HostMap map() {
        if (map == null) {
            map = new HostMap(context, options);
        }
        return map;
    }

    /** The fragment's options come in its saved state ("map_state" / "MapOptions", as the library stores them). */
    private void readOptions(Bundle state) {
        Bundle mapState = state == null ? null : state.getBundle("map_state");
        if (mapState != null && map == null) {
            mapState.setClassLoader(GoogleMapOptions.class.getClassLoader());
            GoogleMapOptions given = mapState.getParcelable("MapOptions");
            if (given != null) {
                options = given;
            }
        }
    }

    @Override
    public IObjectWrapper onCreateView(IObjectWrapper inflater, IObjectWrapper container, Bundle state) {
        View view = map().view();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return ObjectWrapper.wrap(view);
    }

    @Override
    public IObjectWrapper getView() {
        return ObjectWrapper.wrap(map().view());
    }

    @Override
    public IGoogleMapDelegate getMap() {
        return map();
    }

    @Override
    public void onCreate(Bundle state) {
        readOptions(state);
    }

    @Override
    public void onInflate(IObjectWrapper activity, GoogleMapOptions options, Bundle state) {
        this.options = options;
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override public void onDestroyView() { }
    @Override public void onEnterAmbient(Bundle b) { }
    @Override public void onExitAmbient() { }
    @Override public void onLowMemory() { }
    @Override public void onPause() { }
    @Override public void onResume() { }
    @Override public void onSaveInstanceState(Bundle b) { }
    @Override public void onStart() { }
    @Override public void onStop() { }

    @Override
    public boolean isReady() {
        return map != null;
    }

    @Override
    public void getMapAsync(zzar callback) {
        map().getMapAsync(callback);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
