// Stand-in for the Google Play services host behind play-services-maps 18.0.2: the map's view, which
// the host hands to SupportMapFragment / MapView. It draws what the map keeps, simply (no tiles): a
// plain ground in the map type's colour with graticule lines, then polygons, circles, polylines,
// markers (their icons, at their anchors) and the open info window's title, at their places under the
// current camera, so that a screenshot of the screen shows the map's content.
package stubs.gmsmaps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubs.gmsmaps.HostOverlays.HostCircle;
import stubs.gmsmaps.HostOverlays.HostMarker;
import stubs.gmsmaps.HostOverlays.HostPolygon;
import stubs.gmsmaps.HostOverlays.HostPolyline;
import stubs.gmsmaps.HostOverlays.Overlay;

/**
 * onDraw paints the ground and then a graticule whose spacing is the largest power of two not
 * above a quarter of the visible latitude span, at least 0.001°: a 10° span gives 2° lines. It
 * then draws shapes in ascending zIndex, markers above them, and the my-location dot last, all
 * placed through the map's toScreen and fromScreen.
 */
@SuppressLint("ViewConstructor")
final class MapSurface extends View {
    private final HostMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapSurface(Context context, HostMap map) {
        super(context);
        this.map = map;
    }

    private static int ground(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
            case GoogleMap.MAP_TYPE_HYBRID:
                return Color.rgb(60, 80, 60);
            case GoogleMap.MAP_TYPE_TERRAIN:
                return Color.rgb(222, 214, 190);
            case GoogleMap.MAP_TYPE_NONE:
                return Color.WHITE;
            default:
                return Color.rgb(232, 234, 237);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ground(map.mapType()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(60, 0, 0, 0));
        LatLng nw = map.fromScreen(new Point(0, 0));
        LatLng se = map.fromScreen(new Point(getWidth(), getHeight()));
        double step = Math.max(0.001, Math.pow(2, Math.floor(Math.log(Math.abs(nw.latitude - se.latitude) / 4 + 1e-9) / Math.log(2))));
        for (double lat = Math.floor(se.latitude / step) * step; lat <= nw.latitude; lat += step) {
            int y = map.toScreen(new LatLng(lat, nw.longitude)).y;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (double lng = Math.floor(nw.longitude / step) * step; lng <= se.longitude; lng += step) {
            int x = map.toScreen(new LatLng(nw.latitude, lng)).x;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        List<Overlay> ordered = new ArrayList<>(map.overlays());
        ordered.sort(Comparator.comparingDouble(o -> o.zIndex));
        for (Overlay o : ordered) {
            if (!o.visible) {
                continue;
            }
            if (o instanceof HostPolygon) {
                HostPolygon p = (HostPolygon) o;
                Path path = path(p.points, true);
                fill(canvas, path, p.fillColor);
                stroke(canvas, path, p.strokeColor, p.strokeWidth);
            } else if (o instanceof HostPolyline) {
                HostPolyline p = (HostPolyline) o;
                stroke(canvas, path(p.points, false), p.color, p.width);
            } else if (o instanceof HostCircle) {
                drawCircle(canvas, (HostCircle) o);
            }
        }
        for (Overlay o : ordered) {
            if (o.visible && o instanceof HostMarker) {
                drawMarker(canvas, (HostMarker) o);
            }
        }
        if (map.isMyLocationEnabled()) {
            try {
                android.location.Location l = map.getMyLocation();
                if (l != null) {
                    Point p = map.toScreen(new LatLng(l.getLatitude(), l.getLongitude()));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(66, 133, 244));
                    // A fixed 8-pixel dot with no accuracy circle or bearing, unlike the library's
                    // my-location layer.
                    canvas.drawCircle(p.x, p.y, 8, paint);
                }
            } catch (RuntimeException ignored) {
                // no location: no dot
            }
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = map.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    private void fill(Canvas canvas, Path path, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private void drawCircle(Canvas canvas, HostCircle c) {
        Point center = map.toScreen(c.center);
        // metres to degrees of latitude, then to pixels
        Point edge = map.toScreen(new LatLng(c.center.latitude + c.radius / 111_320.0, c.center.longitude));
        float r = Math.abs(center.y - edge.y);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.fillColor);
        canvas.drawCircle(center.x, center.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(c.strokeColor);
        paint.setStrokeWidth(c.strokeWidth);
        canvas.drawCircle(center.x, center.y, r, paint);
    }

    private void drawMarker(Canvas canvas, HostMarker m) {
        HostFactories.HostIcon icon = m.icon != null ? m.icon : new HostFactories.HostIcon("default", 0f);
        Bitmap b = icon.bitmap(getContext());
        Point p = map.toScreen(m.position);
        float left = p.x - m.anchorU * b.getWidth();
        float top = p.y - m.anchorV * b.getHeight();
        paint.setAlpha((int) (255 * m.alpha));
        canvas.drawBitmap(b, left, top, paint);
        paint.setAlpha(255);
        // Only the title is drawn, in a plain white box, with no snippet or custom info-window
        // view, unlike the library.
        if (map.infoWindowMarker == m && m.title != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(28);
            float w = paint.measureText(m.title) + 16;
            paint.setColor(Color.WHITE);
            canvas.drawRect(p.x - w / 2, top - 44, p.x + w / 2, top - 4, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(m.title, p.x - w / 2 + 8, top - 14, paint);
        }
    }
}
