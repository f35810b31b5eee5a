package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

/**
 * Styles a map from a JSON style resource: load reads the resource, apply sets it on the map.
 */
public class MapStyleLoader {
    private final GoogleMap map;
    private final int styleResource;
    private final Context context;
    private MapStyleOptions style;

    public MapStyleLoader(GoogleMap map, int styleResource, Context context) {
        this.map = map;
        this.styleResource = styleResource;
        this.context = context;
    }

    public void load() {
        style = MapStyleOptions.loadRawResourceStyle(context, styleResource);
    }

    /**
     * Returns false when the map could not parse the style, or load did not run.
     */
    public boolean apply() {
        return style != null && map.setMapStyle(style);
    }
}
