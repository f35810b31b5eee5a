/*
 * Turns a footprint reply into two lists held by the parser: places and filter types. Each parse
 * call starts both lists afresh, so an earlier call's results are replaced, not merged, while
 * lists already handed out keep their old rows. Read the getters after parse.
 */
package data;

import android.content.Context;

import java.util.ArrayList;

import model.FootprintData;
import model.FootprintFilterItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a footprint reply: the places ("Footprints") and the types they can be filtered by
 * ("Filters"). With a Context, a place's "Icon" names its list icon among the app's drawables.
 */
public class FootprintParser {
    private final Context context;
    private ArrayList<FootprintData> footprints = new ArrayList<>();
    private ArrayList<FootprintFilterItem> filters = new ArrayList<>();

    public FootprintParser() {
        this(null);
    }

    public FootprintParser(Context context) {
        this.context = context;
    }

    /**
     * The Context given here wins; with null it falls back to the one from the constructor.
     */
    public void parse(String json, Context context) {
        parseWith(json, context == null ? this.context : context);
    }

    public void parse(String json) {
        parseWith(json, context);
    }

    private void parseWith(String json, Context iconContext) {
        footprints = new ArrayList<>();
        filters = new ArrayList<>();
        // A JSONException, such as text that is not an object or an array element that is not an
        // object, ends parsing, and rows read so far stay in the lists.
        try {
            JSONObject root = new JSONObject(json);
            // A missing or non-array key gives null, and the loop condition then yields an empty
            // list.
            JSONArray places = root.optJSONArray("Footprints");
            for (int i = 0; places != null && i < places.length(); i++) {
                JSONObject row = places.getJSONObject(i);
                FootprintData data = new FootprintData();
                // optString returns an empty string for an absent key, so absent fields are set to
                // "" rather than null.
                data.setName(row.optString("Name"));
                data.setDetail(row.optString("Detail"));
                data.setSubDetail(row.optString("SubDetail"));
                data.setAmount(row.optString("Amount"));
                data.setTypeId(row.optString("TypeId"));
                data.setLatitude(row.optString("Latitude"));
                data.setLongitude(row.optString("Longitude"));
                data.setAddress1(row.optString("Address1"));
                data.setAddress2(row.optString("Address2"));
                data.setDistance(row.optString("Distance"));
                data.setPhoneNumber(row.optString("PhoneNumber"));
                data.setMapIconType(row.optString("MapIconType"));
                if (iconContext != null && row.optString("Icon").length() > 0) {
                    // getIdentifier returns 0 when no drawable has that name, and that 0 is then
                    // stored as the icon.
                    data.setIconResource(iconContext.getResources().getIdentifier(row.optString("Icon"), "drawable", iconContext.getPackageName()));
                }
                footprints.add(data);
            }
            JSONArray types = root.optJSONArray("Filters");
            for (int i = 0; types != null && i < types.length(); i++) {
                JSONObject row = types.getJSONObject(i);
                FootprintFilterItem item = new FootprintFilterItem();
                item.setName(row.optString("Name"));
                item.setTypeId(row.optString("TypeId"));
                item.setStatus(row.optString("Status"));
                // Every filter type starts selected, whatever its Status.
                item.setSelected(true);
                filters.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<FootprintData> getFootprints() {
        return footprints;
    }

    /**
     * Returns the filter types, not the places.
     */
    public ArrayList<FootprintFilterItem> getFilteredFootprints() {
        return filters;
    }
}
