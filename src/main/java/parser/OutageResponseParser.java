/*
 * Works in two steps: parse(json, tag) wraps the reply text unchanged in an ApiResponse, and a
 * caller later passes that text to parse(String). That second call fills the outage list, the
 * outline map and the error message held by this object. Each call to parse(String) starts from
 * new, empty containers, so the results of an earlier call are replaced, not merged.
 */
package parser;

import app.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import model.Coordinate;
import model.Outage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;

/**
 * As the parser of OutageService it keeps the reply as raw JSON text; parse(String) then reads that
 * text into the outage list, each outage's area outline keyed by outage id, and the error message
 * of a failed search (Status "0").
 */
public class OutageResponseParser extends ResponseParser {
    /**
     * Holds Outage objects in the order they appear in the reply.
     */
    private ArrayList list = new ArrayList();
    /**
     * Maps each OutageId to its ArrayList of Coordinate; when two outages share an id, only the
     * last outline is kept.
     */
    private HashMap map = new HashMap();
    private String errorMessage = "";

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        response.setData(json);
        return response;
    }

    public void parse(String raw) {
        list = new ArrayList();
        map = new HashMap();
        errorMessage = "";
        try {
            JSONObject root = new JSONObject(raw);
            // A failed status only records the message; any outages in the reply are still read.
            if ("0".equals(root.optString("Status"))) {
                errorMessage = root.optString("Message");
            }
            JSONArray outages = root.optJSONArray("Outages");
            for (int i = 0; outages != null && i < outages.length(); i++) {
                JSONObject item = outages.getJSONObject(i);
                Outage outage = new Outage();
                outage.id = item.optString("OutageId");
                outage.setTitle(item.optString("Title"));
                outage.setStatus(item.optString("Status"));
                outage.setCircuitName(item.optString("CircuitName"));
                outage.setCircuit(item.optString("Circuit"));
                outage.setEstimatedTime(item.optString("EstimatedTime"));
                outage.setDate(item.optString("Date"));
                outage.setDisplayDate(item.optString("DisplayDate"));
                outage.setReportInfo(item.optString("ReportInfo"));
                outage.setAddress(item.optString("Address"));
                // A missing or non-numeric coordinate becomes 0.
                outage.setLatitude(item.optDouble("Latitude", 0));
                outage.setLongitude(item.optDouble("Longitude", 0));
                outage.setType(item.optInt("Type"));
                outage.setOutageType(item.optInt("OutageType"));
                list.add(outage);
                ArrayList<Coordinate> area = new ArrayList<>();
                JSONArray points = item.optJSONArray("Coordinates");
                for (int j = 0; points != null && j < points.length(); j++) {
                    JSONObject point = points.getJSONObject(j);
                    Coordinate coordinate = new Coordinate();
                    // The outline points keep their coordinates as text, unlike the outage's own
                    // double values.
                    coordinate.setLatitude(point.optString("Latitude"));
                    coordinate.setLongitude(point.optString("Longitude"));
                    coordinate.setType(point.optInt("Type"));
                    area.add(coordinate);
                }
                map.put(outage.id, area);
            }
        } catch (JSONException e) {
            // On malformed JSON, the outages read before the failure stay in the list and map, and
            // the rest are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list; a later parse(String) assigns a new list, so a reference taken
     * earlier keeps the old results.
     */
    public ArrayList getList() {
        return list;
    }

    public HashMap getMap() {
        return map;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
