// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the host's side of the
// things drawn on a map. Marker, Polygon, Polyline and Circle of the library call these through its
// (obfuscated) delegate interfaces; each keeps what the app set, so that the app and tests read it back.
// Method order follows the interfaces: zzd... getters first, then setters, then equals/is-flags.
package stubs.gmsmaps;

import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaa;
import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.internal.maps.zzl;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the values of a marker, polygon, polyline or circle, first from its options and then from
 * setter calls, and hands them back through the library's delegate getters and through plain
 * accessors for tests, with the map, id, tag, z-index, visibility and clickable flag held in the
 * shared base class. Many setters then call the owning map's changed hook, and removal and
 * info-window calls go to that map. Nothing is drawn in this stub, unlike the Play services host,
 * which renders these shapes on the map.
 */
public final class HostOverlays {
    private HostOverlays() {
    }

    /** What every overlay shares: its map, id, tag, z-index, visibility and removal. */
    abstract static class Overlay extends Binder {
        final HostMap map;
        final String id;
        IObjectWrapper tag;
        float zIndex;
        boolean visible;
        boolean clickable;

        Overlay(HostMap map, String id, float zIndex, boolean visible, boolean clickable) {
            this.map = map;
            this.id = id;
            this.zIndex = zIndex;
            this.visible = visible;
            this.clickable = clickable;
        }

        public String id() {
            return id;
        }

        /** The object the app attached with setTag. */
        public Object tag() {
            return tag == null ? null : ObjectWrapper.unwrap(tag);
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isRemoved() {
            return !map.overlays().contains(this);
        }

        void removeFromMap() {
            map.remove(this);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + " " + id;
        }
    }

    /** IMarkerDelegate (zzx). */
    public static final class HostMarker extends Overlay implements zzx {
        LatLng position;
        String title;
        String snippet;
        HostFactories.HostIcon icon;
        float alpha;
        float anchorU;
        float anchorV;
        float infoAnchorU;
        float infoAnchorV;
        float rotation;
        boolean draggable;
        boolean flat;
        View infoWindow;

        HostMarker(HostMap map, String id, MarkerOptions o) {
            super(map, id, o.getZIndex(), o.isVisible(), true);
            position = o.getPosition();
            title = o.getTitle();
            snippet = o.getSnippet();
            icon = icon(o.getIcon());
            alpha = o.getAlpha();
            anchorU = o.getAnchorU();
            anchorV = o.getAnchorV();
            infoAnchorU = o.getInfoWindowAnchorU();
            infoAnchorV = o.getInfoWindowAnchorV();
            rotation = o.getRotation();
            draggable = o.isDraggable();
            flat = o.isFlat();
        }

        private static HostFactories.HostIcon icon(BitmapDescriptor d) {
            return d == null ? null : (HostFactories.HostIcon) ObjectWrapper.unwrap(d.zza());
        }

        public LatLng position() {
            return position;
        }

        public String title() {
            return title;
        }

        public String snippet() {
            return snippet;
        }

        /** The image set (null = the default marker). */
        public HostFactories.HostIcon icon() {
            return icon;
        }

        public boolean isDraggable() {
            return draggable;
        }

        /** The info window shown for this marker (the app's InfoWindowAdapter view, or null for the default one), if shown. */
        public View infoWindow() {
            return infoWindow;
        }

        public boolean isInfoWindowShown() {
            return map.infoWindowMarker == this;
        }

        @Override public float zzd() { return alpha; }
        @Override public float zze() { return rotation; }
        @Override public float zzf() { return zIndex; }
        @Override public int zzg() { return hashCode(); }
        @Override public IObjectWrapper zzh() { return tag; }
        @Override public LatLng zzi() { return position; }
        @Override public String zzj() { return id; }
        @Override public String zzk() { return snippet; }
        @Override public String zzl() { return title; }
        @Override public void zzm() { map.hideInfoWindow(this); }
        @Override public void zzn() { removeFromMap(); }
        @Override public void zzo(float a) { alpha = a; map.changed(); }
        @Override public void zzp(float u, float v) { anchorU = u; anchorV = v; map.changed(); }
        @Override public void zzq(boolean d) { draggable = d; }
        @Override public void zzr(boolean f) { flat = f; }
        @Override public void zzs(IObjectWrapper i) { icon = i == null ? null : (HostFactories.HostIcon) ObjectWrapper.unwrap(i); map.changed(); }
        @Override public void zzt(float u, float v) { infoAnchorU = u; infoAnchorV = v; }
        @Override public void zzu(LatLng p) { position = p; map.changed(); }
        @Override public void zzv(float r) { rotation = r; map.changed(); }
        @Override public void zzw(String s) { snippet = s; }
        @Override public void zzx(IObjectWrapper t) { tag = t; }
        @Override public void zzy(String t) { title = t; }
        @Override public void zzz(boolean v) { visible = v; if (!v) { map.hideInfoWindow(this); } map.changed(); }
        @Override public void zzA(float z) { zIndex = z; map.changed(); }
        @Override public void zzB() { map.showInfoWindow(this); }
        @Override public boolean zzC(zzx other) { return other == this; }
        @Override public boolean zzD() { return draggable; }
        @Override public boolean zzE() { return flat; }
        @Override public boolean zzF() { return isInfoWindowShown(); }
        @Override public boolean zzG() { return visible; }
    }

    /** IPolygonDelegate (zzaa). */
    public static final class HostPolygon extends Overlay implements zzaa {
        List<LatLng> points;
        List<List<LatLng>> holes;
        float strokeWidth;
        int strokeColor;
        int fillColor;
        int jointType;
        List<PatternItem> pattern;
        boolean geodesic;

        HostPolygon(HostMap map, String id, PolygonOptions o) {
            super(map, id, o.getZIndex(), o.isVisible(), o.isClickable());
            points = new ArrayList<>(o.getPoints());
            holes = new ArrayList<>(o.getHoles());
            strokeWidth = o.getStrokeWidth();
            strokeColor = o.getStrokeColor();
            fillColor = o.getFillColor();
            jointType = o.getStrokeJointType();
            pattern = o.getStrokePattern();
            geodesic = o.isGeodesic();
        }

        public List<LatLng> points() {
            return points;
        }

        public int fillColor() {
            return fillColor;
        }

        public int strokeColor() {
            return strokeColor;
        }

        @Override public float zzd() { return strokeWidth; }
        @Override public float zze() { return zIndex; }
        @Override public int zzf() { return fillColor; }
        @Override public int zzg() { return strokeColor; }
        @Override public int zzh() { return jointType; }
        @Override public int zzi() { return hashCode(); }
        @Override public IObjectWrapper zzj() { return tag; }
        @Override public String zzk() { return id; }
        @Override public List zzl() { return holes; }
        @Override public List<LatLng> zzm() { return points; }
        @Override public List<PatternItem> zzn() { return pattern; }
        @Override public void zzo() { removeFromMap(); }
        @Override public void zzp(boolean c) { clickable = c; }
        @Override public void zzq(int c) { fillColor = c; map.changed(); }
        @Override public void zzr(boolean g) { geodesic = g; }
        @SuppressWarnings("unchecked")
        @Override public void zzs(List h) { holes = new ArrayList<>(h); map.changed(); }
        @Override public void zzt(List<LatLng> p) { points = new ArrayList<>(p); map.changed(); }
        @Override public void zzu(int c) { strokeColor = c; map.changed(); }
        @Override public void zzv(int j) { jointType = j; }
        @Override public void zzw(List<PatternItem> p) { pattern = p; }
        @Override public void zzx(float w) { strokeWidth = w; map.changed(); }
        @Override public void zzy(IObjectWrapper t) { tag = t; }
        @Override public void zzz(boolean v) { visible = v; map.changed(); }
        @Override public void zzA(float z) { zIndex = z; map.changed(); }
        @Override public boolean zzB(zzaa other) { return other == this; }
        @Override public boolean zzC() { return clickable; }
        @Override public boolean zzD() { return geodesic; }
        @Override public boolean zzE() { return visible; }
    }

    /** IPolylineDelegate (zzad). */
    public static final class HostPolyline extends Overlay implements zzad {
        List<LatLng> points;
        float width;
        int color;
        int jointType;
        Cap startCap;
        Cap endCap;
        List<PatternItem> pattern;
        boolean geodesic;

        HostPolyline(HostMap map, String id, PolylineOptions o) {
            super(map, id, o.getZIndex(), o.isVisible(), o.isClickable());
            points = new ArrayList<>(o.getPoints());
            width = o.getWidth();
            color = o.getColor();
            jointType = o.getJointType();
            startCap = o.getStartCap();
            endCap = o.getEndCap();
            pattern = o.getPattern();
            geodesic = o.isGeodesic();
        }

        public List<LatLng> points() {
            return points;
        }

        public int color() {
            return color;
        }

        @Override public float zzd() { return width; }
        @Override public float zze() { return zIndex; }
        @Override public int zzf() { return color; }
        @Override public int zzg() { return jointType; }
        @Override public int zzh() { return hashCode(); }
        @Override public IObjectWrapper zzi() { return tag; }
        @Override public Cap zzj() { return endCap; }
        @Override public Cap zzk() { return startCap; }
        @Override public String zzl() { return id; }
        @Override public List<PatternItem> zzm() { return pattern; }
        @Override public List<LatLng> zzn() { return points; }
        @Override public void zzo() { removeFromMap(); }
        @Override public void zzp(boolean c) { clickable = c; }
        @Override public void zzq(int c) { color = c; map.changed(); }
        @Override public void zzr(Cap c) { endCap = c; }
        @Override public void zzs(boolean g) { geodesic = g; }
        @Override public void zzt(int j) { jointType = j; }
        @Override public void zzu(List<PatternItem> p) { pattern = p; }
        @Override public void zzv(List<LatLng> p) { points = new ArrayList<>(p); map.changed(); }
        @Override public void zzw(Cap c) { startCap = c; }
        @Override public void zzx(IObjectWrapper t) { tag = t; }
        @Override public void zzy(boolean v) { visible = v; map.changed(); }
        @Override public void zzz(float w) { width = w; map.changed(); }
        @Override public void zzA(float z) { zIndex = z; map.changed(); }
        @Override public boolean zzB(zzad other) { return other == this; }
        @Override public boolean zzC() { return clickable; }
        @Override public boolean zzD() { return geodesic; }
        @Override public boolean zzE() { return visible; }
    }

    /** ICircleDelegate (zzl). */
    public static final class HostCircle extends Overlay implements zzl {
        LatLng center;
        double radius;
        float strokeWidth;
        int strokeColor;
        int fillColor;
        List<PatternItem> pattern;

        HostCircle(HostMap map, String id, CircleOptions o) {
            super(map, id, o.getZIndex(), o.isVisible(), o.isClickable());
            center = o.getCenter();
            radius = o.getRadius();
            strokeWidth = o.getStrokeWidth();
            strokeColor = o.getStrokeColor();
            fillColor = o.getFillColor();
            pattern = o.getStrokePattern();
        }

        public LatLng center() {
            return center;
        }

        /** Metres. */
        public double radius() {
            return radius;
        }

        public int fillColor() {
            return fillColor;
        }

        @Override public double zzd() { return radius; }
        @Override public float zze() { return strokeWidth; }
        @Override public float zzf() { return zIndex; }
        @Override public int zzg() { return fillColor; }
        @Override public int zzh() { return strokeColor; }
        @Override public int zzi() { return hashCode(); }
        @Override public IObjectWrapper zzj() { return tag; }
        @Override public LatLng zzk() { return center; }
        @Override public String zzl() { return id; }
        @Override public List<PatternItem> zzm() { return pattern; }
        @Override public void zzn() { removeFromMap(); }
        @Override public void zzo(LatLng c) { center = c; map.changed(); }
        @Override public void zzp(boolean c) { clickable = c; }
        @Override public void zzq(int c) { fillColor = c; map.changed(); }
        @Override public void zzr(double r) { radius = r; map.changed(); }
        @Override public void zzs(int c) { strokeColor = c; map.changed(); }
        @Override public void zzt(List<PatternItem> p) { pattern = p; }
        @Override public void zzu(float w) { strokeWidth = w; map.changed(); }
        @Override public void zzv(IObjectWrapper t) { tag = t; }
        @Override public void zzw(boolean v) { visible = v; map.changed(); }
        @Override public void zzx(float z) { zIndex = z; map.changed(); }
        @Override public boolean zzy(zzl other) { return other == this; }
        @Override public boolean zzz() { return clickable; }
        @Override public boolean zzA() { return visible; }
    }
}
