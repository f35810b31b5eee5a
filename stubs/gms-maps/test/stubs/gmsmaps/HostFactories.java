// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the host's camera-update
// and bitmap-descriptor factories (what CameraUpdateFactory and BitmapDescriptorFactory call once
// MapsInitializer has set them). A CameraUpdate carries a CameraMove, which the map applies to its
// camera; a BitmapDescriptor carries a HostIcon, which the map draws.
package stubs.gmsmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.InputStream;

/**
 * Camera updates are lambdas run against the HostMap when it applies them, and marker icons are
 * HostIcon records turned into bitmaps only when the map draws them. A default marker is drawn
 * here as a plain pin (a circle over a triangle, 28 by 40 px, in the given hue at full saturation
 * and value), not the Google Maps marker artwork.
 */
final class HostFactories {
    private HostFactories() {
    }

    /** What a CameraUpdate does to a map's camera. */
    interface CameraMove {
        CameraPosition to(HostMap map);
    }

    private static IObjectWrapper move(CameraMove move) {
        return ObjectWrapper.wrap(move);
    }

    /** ICameraUpdateFactoryDelegate: CameraUpdateFactory.newLatLngZoom(...) and the rest. */
    static final class CameraUpdates extends Binder implements ICameraUpdateFactoryDelegate {
        @Override
        public IObjectWrapper newCameraPosition(CameraPosition position) {
            return move(map -> position);
        }

        @Override
        public IObjectWrapper newLatLng(LatLng target) {
            return move(map -> map.cameraAt(target, map.camera().zoom));
        }

        @Override
        public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
            return move(map -> {
                if (map.view().getWidth() == 0 || map.view().getHeight() == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                            + " Most likely, layout has not yet occured for the map view.  Either wait until layout has"
                            + " occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify"
                            + " the map's dimensions.");
                }
                return map.fit(bounds, map.view().getWidth(), map.view().getHeight(), padding);
            });
        }

        @Override
        public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) {
            return move(map -> map.fit(bounds, width, height, padding));
        }

        @Override
        public IObjectWrapper newLatLngZoom(LatLng target, float zoom) {
            return move(map -> map.cameraAt(target, zoom));
        }

        @Override
        public IObjectWrapper scrollBy(float x, float y) {
            return move(map -> map.scrolled(x, y));
        }

        @Override
        public IObjectWrapper zoomBy(float amount) {
            return move(map -> map.zoomed(amount, null));
        }

        @Override
        public IObjectWrapper zoomByWithFocus(float amount, int x, int y) {
            return move(map -> map.zoomed(amount, new Point(x, y)));
        }

        @Override
        public IObjectWrapper zoomIn() {
            return move(map -> map.zoomed(1f, null));
        }

        @Override
        public IObjectWrapper zoomOut() {
            return move(map -> map.zoomed(-1f, null));
        }

        @Override
        public IObjectWrapper zoomTo(float zoom) {
            return move(map -> map.cameraAt(map.camera().target, zoom));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** A marker image: what BitmapDescriptorFactory.fromResource/fromBitmap/defaultMarker ... named. */
    public static final class HostIcon {
        final String kind;
        final Object source;

        HostIcon(String kind, Object source) {
            this.kind = kind;
            this.source = source;
        }

        /** "default", "resource", "bitmap", "asset", "file" or "path". */
        public String kind() {
            return kind;
        }

        /** The drawable's resource id (fromResource), else 0. */
        public int resourceId() {
            return "resource".equals(kind) ? (Integer) source : 0;
        }

        /** The hue of a default marker (defaultMarker(hue); 0 = red), else -1. */
        public float hue() {
            return "default".equals(kind) ? (Float) source : -1f;
        }

        /** The image the host draws for this icon. */
        Bitmap bitmap(Context context) {
            switch (kind) {
                case "bitmap":
                    return (Bitmap) source;
                case "resource": {
                    Drawable d = ContextCompat.getDrawable(context, (Integer) source);
                    int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
                    int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
                    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    d.setBounds(0, 0, w, h);
                    d.draw(new Canvas(b));
                    return b;
                }
                case "default":
                    return pin(Color.HSVToColor(new float[] {(Float) source, 1f, 1f}));
                default:
                    Bitmap b = null;
                    try (InputStream in = "asset".equals(kind) ? context.getAssets().open((String) source)
                            : "file".equals(kind) ? context.openFileInput((String) source) : null) {
                        b = in != null ? BitmapFactory.decodeStream(in) : BitmapFactory.decodeFile((String) source);
                    } catch (Exception ignored) {
                        // decoded below as missing
                    }
                    if (b == null) {
                        throw new IllegalArgumentException("Failed to decode image. The provided image must be a Bitmap.");
                    }
                    return b;
            }
        }

        private static Bitmap pin(int color) {
            Bitmap b = Bitmap.createBitmap(28, 40, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            Path path = new Path();
            path.moveTo(14, 40);
            path.lineTo(2, 18);
            path.lineTo(26, 18);
            path.close();
            c.drawPath(path, p);
            c.drawCircle(14, 14, 12, p);
            return b;
        }

        @Override
        public String toString() {
            return kind + ":" + source;
        }
    }

    /** IBitmapDescriptorFactoryDelegate (zzi): defaultMarker(), defaultMarker(hue), fromAsset, fromBitmap, fromFile, fromPath, fromResource. */
    static final class Bitmaps extends Binder implements zzi {
        @Override
        public IObjectWrapper zzd() {
            return ObjectWrapper.wrap(new HostIcon("default", 0f));
        }

        @Override
        public IObjectWrapper zze(float hue) {
            return ObjectWrapper.wrap(new HostIcon("default", hue));
        }

        @Override
        public IObjectWrapper zzf(String assetName) {
            return ObjectWrapper.wrap(new HostIcon("asset", assetName));
        }

        @Override
        public IObjectWrapper zzg(Bitmap bitmap) {
            return ObjectWrapper.wrap(new HostIcon("bitmap", bitmap.copy(Bitmap.Config.ARGB_8888, false)));
        }

        @Override
        public IObjectWrapper zzh(String fileName) {
            return ObjectWrapper.wrap(new HostIcon("file", fileName));
        }

        @Override
        public IObjectWrapper zzi(String absolutePath) {
            return ObjectWrapper.wrap(new HostIcon("path", absolutePath));
        }

        @Override
        public IObjectWrapper zzj(int resourceId) {
            return ObjectWrapper.wrap(new HostIcon("resource", resourceId));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
