// Stand-in for the Google Play services host behind play-services-maps 18.0.2: one map (the host's side
// of GoogleMap, IGoogleMapDelegate). It keeps what the app sets - markers, polygons, polylines, circles,
// camera, map type, style, padding, my-location layer, UI settings, listeners - answers what the app
// reads back, and calls the app's listeners as the host does: onMapReady, onMapLoaded and the camera
// events after a move are posted to the main looper; a tap on a marker (tapMarker) calls the marker-click
// listener and, unless it consumes the tap, moves the camera to the marker and shows its info window.
// Camera and projection use Web Mercator (256 dp world at zoom 0) over the map view's laid-out size.
package stubs.gmsmaps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzag;
import com.google.android.gms.internal.maps.zzo;
import com.google.android.gms.internal.maps.zzr;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzaf;
import com.google.android.gms.maps.internal.zzah;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzax;
import com.google.android.gms.maps.internal.zzaz;
import com.google.android.gms.maps.internal.zzbb;
import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.internal.zzbf;
import com.google.android.gms.maps.internal.zzbh;
import com.google.android.gms.maps.internal.zzbu;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzi;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzt;
import com.google.android.gms.maps.internal.zzv;
import com.google.android.gms.maps.internal.zzx;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import stubs.gmsmaps.HostOverlays.HostCircle;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.HostOverlays.HostPolygon;
import stubs.gmsmaps.HostOverlays.HostPolyline;
import stubs.gmsmaps.HostOverlays.Overlay;

/**
 * Unlike a real GoogleMap, camera animations here jump at once and ignore any duration, and each
 * move then posts a single move-started, move, change and idle call to the main looper; posted
 * callbacks are skipped once the map is destroyed. Ground and tile overlays throw
 * UnsupportedOperationException instead of being added. Listeners for POI clicks, indoor state,
 * camera-move cancel, info-window close and long click, ground-overlay clicks and the my-location
 * button, click and change are dropped, so they never fire. setLocationSource, stopAnimation and
 * setWatermarkEnabled do nothing, and getMyLocation reads LocationManager's last known GPS,
 * network or fused fix.
 */
public final class HostMap extends Binder implements IGoogleMapDelegate {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Context context;
    private final MapSurface view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final Ui ui = new Ui();
    private int nextId;
    private boolean destroyed;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private String styleJson;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private LatLngBounds cameraTargetBounds;
    final int[] padding = new int[4];
    HostMarker infoWindowMarker;

    private zzat markerClick;
    private zzad infoWindowClick;
    private zzi infoWindowAdapter;
    private zzal mapClick;
    private zzap mapLongClick;
    private zzav markerDrag;
    private zzn cameraChange;
    private zzv cameraMoveStarted;
    private zzt cameraMove;
    private zzp cameraIdle;
    private zzx circleClick;
    private zzbf polygonClick;
    private zzbh polylineClick;

    HostMap(Context context, GoogleMapOptions options) {
        this.context = context;
        this.view = new MapSurface(context, this);
        view.setContentDescription("Google Map");
        if (options != null) {
            if (options.getMapType() != -1) {
                mapType = options.getMapType();
            }
            if (options.getCamera() != null) {
                camera = options.getCamera();
            }
            if (options.getMinZoomPreference() != null) {
                minZoomPreference = options.getMinZoomPreference();
            }
            if (options.getMaxZoomPreference() != null) {
                maxZoomPreference = options.getMaxZoomPreference();
            }
            cameraTargetBounds = options.getLatLngBoundsForCameraTarget();
            ui.zoomControls = !Boolean.FALSE.equals(options.getZoomControlsEnabled()) && ui.zoomControls;
            ui.compass = !Boolean.FALSE.equals(options.getCompassEnabled());
            ui.mapToolbar = !Boolean.FALSE.equals(options.getMapToolbarEnabled());
            ui.zoomGestures = !Boolean.FALSE.equals(options.getZoomGesturesEnabled());
            ui.scrollGestures = !Boolean.FALSE.equals(options.getScrollGesturesEnabled());
            ui.rotateGestures = !Boolean.FALSE.equals(options.getRotateGesturesEnabled());
            ui.tiltGestures = !Boolean.FALSE.equals(options.getTiltGesturesEnabled());
        }
        MapsHost.add(this);
    }

    // ---- what tests read back and do as a user ----------------------------------------------------

    /** A GoogleMap over this map, as the app's onMapReady gets it. */
    public GoogleMap googleMap() {
        return new GoogleMap(this);
    }

    public View view() {
        return view;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public CameraPosition camera() {
        return camera;
    }

    public int mapType() {
        return mapType;
    }

    /** The style JSON the app set with setMapStyle (null = default style). */
    public String style() {
        return styleJson;
    }

    public Ui uiSettings() {
        return ui;
    }

    List<Overlay> overlays() {
        return overlays;
    }

    public List<HostMarker> markers() {
        return of(HostMarker.class);
    }

    public List<HostPolygon> polygons() {
        return of(HostPolygon.class);
    }

    public List<HostPolyline> polylines() {
        return of(HostPolyline.class);
    }

    public List<HostCircle> circles() {
        return of(HostCircle.class);
    }

    private <T extends Overlay> List<T> of(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay o : overlays) {
            if (type.isInstance(o)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    /** The first marker with this title, or null. */
    public HostMarker marker(String title) {
        for (HostMarker m : markers()) {
            if (title.equals(m.title)) {
                return m;
            }
        }
        return null;
    }

    /** The marker shown with its info window open, or null. */
    public HostMarker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** A user taps the marker: the app's listener runs; unless it consumes the tap, the camera centres on the marker and its info window opens. */
    public boolean tapMarker(HostMarker marker) {
        boolean consumed = markerClick != null && call(() -> markerClick.zzb(marker));
        if (!consumed) {
            move(cameraAt(marker.position, camera.zoom), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
            showInfoWindow(marker);
        }
        return consumed;
    }

    public boolean tapMarker(String title) {
        HostMarker marker = marker(title);
        if (marker == null) {
            throw new IllegalArgumentException("no marker titled " + title + " on the map; markers: " + markers());
        }
        return tapMarker(marker);
    }

    /** A user taps the open info window of the marker. */
    public void tapInfoWindow(HostMarker marker) {
        if (infoWindowClick != null) {
            call(() -> infoWindowClick.zzb(marker));
        }
    }

    /** A user taps the map where no marker is: an open info window closes, the map-click listener gets the place. */
    public void tapMap(LatLng place) {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        if (mapClick != null) {
            call(() -> mapClick.zzb(place));
        }
    }

    public void longPressMap(LatLng place) {
        if (mapLongClick != null) {
            call(() -> mapLongClick.zzb(place));
        }
    }

    /** A user drags a draggable marker to the place: drag start, drag, drag end. */
    public void dragMarker(HostMarker marker, LatLng to) {
        if (!marker.draggable) {
            throw new IllegalStateException(marker + " is not draggable");
        }
        if (markerDrag != null) {
            call(() -> markerDrag.zzd(marker));
        }
        marker.position = to;
        changed();
        if (markerDrag != null) {
            call(() -> markerDrag.zzb(marker));
            call(() -> markerDrag.zzc(marker));
        }
    }

    /** A user pans the map by the pixels given (a scroll gesture). */
    public void pan(float dx, float dy) {
        move(scrolled(dx, dy), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
    }

    public void tapPolygon(HostPolygon polygon) {
        if (polygon.clickable && polygonClick != null) {
            call(() -> polygonClick.zzb(polygon));
        }
    }

    public void tapPolyline(HostPolyline polyline) {
        if (polyline.clickable && polylineClick != null) {
            call(() -> polylineClick.zzb(polyline));
        }
    }

    public void tapCircle(HostCircle circle) {
        if (circle.clickable && circleClick != null) {
            call(() -> circleClick.zzb(circle));
        }
    }

    // ---- the host's work ---------------------------------------------------------------------------

    interface RemoteCall<T> {
        T run() throws RemoteException;
    }

    interface RemoteAction {
        void run() throws RemoteException;
    }

    private static <T> T call(RemoteCall<T> c) {
        try {
            return c.run();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private static void call(RemoteAction c) {
        try {
            c.run();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private void post(RemoteAction c) {
        main.post(() -> {
            if (!destroyed) {
                call(c);
            }
        });
    }

    void changed() {
        view.invalidate();
    }

    void remove(Overlay o) {
        overlays.remove(o);
        if (o == infoWindowMarker) {
            infoWindowMarker = null;
        }
        changed();
    }

    void showInfoWindow(HostMarker marker) {
        View v = null;
        if (infoWindowAdapter != null) {
            v = (View) ObjectWrapper.unwrap(call(() -> infoWindowAdapter.zzc(marker)));
            if (v == null) {
                v = (View) ObjectWrapper.unwrap(call(() -> infoWindowAdapter.zzb(marker)));
            }
        }
        if (v == null && marker.title == null) {
            return;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.infoWindow = null;
        }
        marker.infoWindow = v;
        infoWindowMarker = marker;
        changed();
    }

    void hideInfoWindow(HostMarker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            marker.infoWindow = null;
            changed();
        }
    }

    void destroy() {
        destroyed = true;
    }

    /** Sets the camera, then tells the app's camera listeners, as the host does after a frame. */
    private void move(CameraPosition to, int reason) {
        float zoom = Math.max(Math.max(MIN_ZOOM, minZoomPreference), Math.min(Math.min(MAX_ZOOM, maxZoomPreference), to.zoom));
        LatLng target = to.target;
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            target = new LatLng(clamp(target.latitude, cameraTargetBounds.southwest.latitude, cameraTargetBounds.northeast.latitude),
                    clamp(target.longitude, cameraTargetBounds.southwest.longitude, cameraTargetBounds.northeast.longitude));
        }
        camera = new CameraPosition(target, zoom, to.tilt, to.bearing);
        changed();
        CameraPosition now = camera;
        // dispatched after the frame, to the listeners set by then (one set right after the move hears it)
        post(() -> {
            if (cameraMoveStarted != null) {
                cameraMoveStarted.zzb(reason);
            }
            if (cameraMove != null) {
                cameraMove.zzb();
            }
            if (cameraChange != null) {
                cameraChange.zzb(now);
            }
            if (cameraIdle != null) {
                cameraIdle.zzb();
            }
        });
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    CameraPosition cameraAt(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    // Web Mercator: world size in px at a zoom; x/y of a place in that world.
    private double worldSize(double zoom) {
        return 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng place(double x, double y) {
        double lng = x * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    /** The camera that shows the bounds in a w x h map with padding (newLatLngBounds). */
    CameraPosition fit(LatLngBounds bounds, int w, int h, int pad) {
        double x0 = x(bounds.southwest.longitude);
        double x1 = x(bounds.northeast.longitude);
        if (x1 < x0) {
            x1 += 1;
        }
        double y0 = y(bounds.northeast.latitude);
        double y1 = y(bounds.southwest.latitude);
        double availW = w - 2.0 * pad;
        double availH = h - 2.0 * pad;
        if (availW <= 0 || availH <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double base = worldSize(0);
        double zx = x1 - x0 > 0 ? Math.log(availW / ((x1 - x0) * base)) / Math.log(2) : MAX_ZOOM;
        double zy = y1 - y0 > 0 ? Math.log(availH / ((y1 - y0) * base)) / Math.log(2) : MAX_ZOOM;
        LatLng center = place(((x0 + x1) / 2) % 1, (y0 + y1) / 2);
        return new CameraPosition(center, (float) Math.min(MAX_ZOOM, Math.min(zx, zy)), 0, 0);
    }

    CameraPosition scrolled(float dx, float dy) {
        double size = worldSize(camera.zoom);
        LatLng t = place(x(camera.target.longitude) + dx / size, y(camera.target.latitude) + dy / size);
        return cameraAt(t, camera.zoom);
    }

    CameraPosition zoomed(float by, Point focus) {
        float zoom = camera.zoom + by;
        if (focus == null) {
            return cameraAt(camera.target, zoom);
        }
        // the place under the focus point stays under it
        double size = worldSize(camera.zoom);
        double fx = x(camera.target.longitude) + (focus.x - centerX()) / size;
        double fy = y(camera.target.latitude) + (focus.y - centerY()) / size;
        double k = Math.pow(2, -by);
        LatLng t = place(fx + (x(camera.target.longitude) - fx) * k, fy + (y(camera.target.latitude) - fy) * k);
        return cameraAt(t, zoom);
    }

    private double centerX() {
        return padding[0] + (view.getWidth() - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (view.getHeight() - padding[1] - padding[3]) / 2.0;
    }

    /** Screen point of a place in the map view. */
    Point toScreen(LatLng p) {
        double size = worldSize(camera.zoom);
        double dx = x(p.longitude) - x(camera.target.longitude);
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        double dy = y(p.latitude) - y(camera.target.latitude);
        return new Point((int) Math.round(centerX() + dx * size), (int) Math.round(centerY() + dy * size));
    }

    LatLng fromScreen(Point p) {
        double size = worldSize(camera.zoom);
        double px = x(camera.target.longitude) + (p.x - centerX()) / size;
        px -= Math.floor(px);
        return place(px, y(camera.target.latitude) + (p.y - centerY()) / size);
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static String styleOf(MapStyleOptions options) {
        for (Field f : MapStyleOptions.class.getDeclaredFields()) {
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    return (String) f.get(options);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    // ---- IGoogleMapDelegate ------------------------------------------------------------------------

    @Override public float getMaxZoomLevel() { return MAX_ZOOM; }
    @Override public float getMinZoomLevel() { return MIN_ZOOM; }
    @Override public int getMapType() { return mapType; }

    @Override
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            throw new IllegalStateException("MyLocation layer not enabled");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Override public IProjectionDelegate getProjection() { return new Projection(); }
    @Override public IUiSettingsDelegate getUiSettings() { return ui; }
    @Override public CameraPosition getCameraPosition() { return camera; }

    @Override
    public void animateCamera(IObjectWrapper update) {
        moveCamera(update);
    }

    @Override
    public void clear() {
        overlays.clear();
        infoWindowMarker = null;
        changed();
    }

    @Override
    public void moveCamera(IObjectWrapper update) {
        HostFactories.CameraMove m = (HostFactories.CameraMove) ObjectWrapper.unwrap(update);
        move(m.to(this), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    @Override public void onCreate(Bundle state) { }
    @Override public void onDestroy() { destroy(); }
    @Override public void onEnterAmbient(Bundle b) { }
    @Override public void onExitAmbient() { }
    @Override public void onLowMemory() { }
    @Override public void onPause() { }
    @Override public void onResume() { }
    @Override public void onSaveInstanceState(Bundle b) { }
    @Override public void onStart() { }
    @Override public void onStop() { }

    @Override
    public void resetMinMaxZoomPreference() {
        minZoomPreference = MIN_ZOOM;
        maxZoomPreference = MAX_ZOOM;
    }

    @Override public void setBuildingsEnabled(boolean b) { buildingsEnabled = b; }
    @Override public void setContentDescription(String d) { view.setContentDescription(d); }
    @Override public void setLatLngBoundsForCameraTarget(LatLngBounds b) { cameraTargetBounds = b; }
    @Override public void setLocationSource(ILocationSourceDelegate s) { }
    @Override public void setMapType(int type) { mapType = type; changed(); }
    @Override public void setMaxZoomPreference(float z) { maxZoomPreference = z; }
    @Override public void setMinZoomPreference(float z) { minZoomPreference = z; }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission()) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        changed();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Override public void setTrafficEnabled(boolean t) { trafficEnabled = t; }
    @Override public void setWatermarkEnabled(boolean w) { }
    @Override public void stopAnimation() { }
    @Override public boolean isBuildingsEnabled() { return buildingsEnabled; }
    @Override public boolean isIndoorEnabled() { return indoorEnabled; }
    @Override public boolean isMyLocationEnabled() { return myLocationEnabled; }
    @Override public boolean isTrafficEnabled() { return trafficEnabled; }

    @Override
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    @Override
    public boolean setMapStyle(MapStyleOptions options) {
        if (options == null) {
            styleJson = null;
            return true;
        }
        String json = styleOf(options);
        try {
            new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            Log.e("Google Maps Android API", "Failed to parse map style JSON", e);
            return false;
        }
        styleJson = json;
        changed();
        return true;
    }

    @Override public boolean useViewLifecycleWhenInFragment() { return false; }

    @Override
    public HostCircle addCircle(CircleOptions options) {
        HostCircle c = new HostCircle(this, "ci" + nextId++, options);
        overlays.add(c);
        changed();
        return c;
    }

    @Override
    public zzo addGroundOverlay(GroundOverlayOptions options) {
        throw new UnsupportedOperationException("ground overlays: not kept by this stand-in host (the app adds none)");
    }

    @Override public zzr getFocusedBuilding() { return null; }

    @Override
    public HostMarker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        HostMarker m = new HostMarker(this, "m" + nextId++, options);
        overlays.add(m);
        changed();
        return m;
    }

    @Override
    public HostPolygon addPolygon(PolygonOptions options) {
        HostPolygon p = new HostPolygon(this, "pg" + nextId++, options);
        overlays.add(p);
        changed();
        return p;
    }

    @Override
    public HostPolyline addPolyline(PolylineOptions options) {
        HostPolyline p = new HostPolyline(this, "pl" + nextId++, options);
        overlays.add(p);
        changed();
        return p;
    }

    @Override
    public zzag addTileOverlay(TileOverlayOptions options) {
        throw new UnsupportedOperationException("tile overlays: not kept by this stand-in host (the app adds none)");
    }

    @Override
    public void animateCameraWithCallback(IObjectWrapper update, zzd callback) {
        moveCamera(update);
        if (callback != null) {
            post(callback::zzc);
        }
    }

    @Override
    public void animateCameraWithDurationAndCallback(IObjectWrapper update, int durationMs, zzd callback) {
        animateCameraWithCallback(update, callback);
    }

    @Override
    public void getMapAsync(zzar callback) {
        post(() -> callback.zzb(this));
    }

    @Override public void setInfoWindowAdapter(zzi adapter) { infoWindowAdapter = adapter; }
    @Override public void setOnCameraChangeListener(zzn l) { cameraChange = l; }
    @Override public void setOnCameraIdleListener(zzp l) { cameraIdle = l; }
    @Override public void setOnCameraMoveCanceledListener(com.google.android.gms.maps.internal.zzr l) { }
    @Override public void setOnCameraMoveListener(zzt l) { cameraMove = l; }
    @Override public void setOnCameraMoveStartedListener(zzv l) { cameraMoveStarted = l; }
    @Override public void setOnCircleClickListener(zzx l) { circleClick = l; }
    @Override public void setOnGroundOverlayClickListener(com.google.android.gms.maps.internal.zzz l) { }
    @Override public void setOnIndoorStateChangeListener(zzab l) { }
    @Override public void setOnInfoWindowClickListener(zzad l) { infoWindowClick = l; }
    @Override public void setOnInfoWindowCloseListener(zzaf l) { }
    @Override public void setOnInfoWindowLongClickListener(zzah l) { }
    @Override public void setOnMapClickListener(zzal l) { mapClick = l; }

    @Override
    public void setOnMapLoadedCallback(zzan callback) {
        if (callback != null) {
            post(callback::zzb);
        }
    }

    @Override public void setOnMapLongClickListener(zzap l) { mapLongClick = l; }
    @Override public void setOnMarkerClickListener(zzat l) { markerClick = l; }
    @Override public void setOnMarkerDragListener(zzav l) { markerDrag = l; }
    @Override public void setOnMyLocationButtonClickListener(zzax l) { }
    @Override public void setOnMyLocationChangeListener(zzaz l) { }
    @Override public void setOnMyLocationClickListener(zzbb l) { }
    @Override public void setOnPoiClickListener(zzbd l) { }
    @Override public void setOnPolygonClickListener(zzbf l) { polygonClick = l; }
    @Override public void setOnPolylineClickListener(zzbh l) { polylineClick = l; }

    @Override
    public void snapshot(zzbu callback, IObjectWrapper bitmap) {
        Bitmap given = bitmap == null ? null : (Bitmap) ObjectWrapper.unwrap(bitmap);
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap b = given != null ? given : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        post(() -> callback.zzb(b));
    }

    @Override
    public void snapshotForTest(zzbu callback) {
        snapshot(callback, null);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** IUiSettingsDelegate: the switches the app sets, read back. */
    public static final class Ui extends Binder implements IUiSettingsDelegate {
        boolean compass = true;
        boolean indoorLevelPicker = true;
        boolean mapToolbar = true;
        boolean myLocationButton = true;
        boolean rotateGestures = true;
        boolean scrollGestures = true;
        boolean scrollDuringRotateOrZoom = true;
        boolean tiltGestures = true;
        boolean zoomControls = false;
        boolean zoomGestures = true;

        @Override
        public void setAllGesturesEnabled(boolean b) {
            rotateGestures = b;
            scrollGestures = b;
            tiltGestures = b;
            zoomGestures = b;
        }

        @Override public void setCompassEnabled(boolean b) { compass = b; }
        @Override public void setIndoorLevelPickerEnabled(boolean b) { indoorLevelPicker = b; }
        @Override public void setMapToolbarEnabled(boolean b) { mapToolbar = b; }
        @Override public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
        @Override public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
        @Override public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }
        @Override public void setScrollGesturesEnabledDuringRotateOrZoom(boolean b) { scrollDuringRotateOrZoom = b; }
        @Override public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
        @Override public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
        @Override public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }
        @Override public boolean isCompassEnabled() { return compass; }
        @Override public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }
        @Override public boolean isMapToolbarEnabled() { return mapToolbar; }
        @Override public boolean isMyLocationButtonEnabled() { return myLocationButton; }
        @Override public boolean isRotateGesturesEnabled() { return rotateGestures; }
        @Override public boolean isScrollGesturesEnabled() { return scrollGestures; }
        @Override public boolean isScrollGesturesEnabledDuringRotateOrZoom() { return scrollDuringRotateOrZoom; }
        @Override public boolean isTiltGesturesEnabled() { return tiltGestures; }
        @Override public boolean isZoomControlsEnabled() { return zoomControls; }
        @Override public boolean isZoomGesturesEnabled() { return zoomGestures; }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** IProjectionDelegate over the current camera and view size. */
    private final class Projection extends Binder implements IProjectionDelegate {
        @Override
        public IObjectWrapper toScreenLocation(LatLng place) {
            return ObjectWrapper.wrap(toScreen(place));
        }

        @Override
        public LatLng fromScreenLocation(IObjectWrapper point) {
            return fromScreen((Point) ObjectWrapper.unwrap(point));
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            int w = view.getWidth();
            int h = view.getHeight();
            LatLng nearLeft = fromScreen(new Point(0, h));
            LatLng nearRight = fromScreen(new Point(w, h));
            LatLng farLeft = fromScreen(new Point(0, 0));
            LatLng farRight = fromScreen(new Point(w, 0));
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
