/*
 * Stand-in for the utility server's carbon-footprint services (app.footprint.FootPrintService, under
 * api/FootPrint/): places near a location that help lower one's footprint, with the types they can be
 * filtered by, and a search of those places by name. Seeded from stubs/server/data/footprint.json;
 * each reply is computed from the request (distance in miles from the place sent or, for a search,
 * from the account's own place; radius, record count, text and type ids sent).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubserver.StubServer.Request;

final class FootprintHandlers {

    private final State state;
    private final JsonArray types;
    private final JsonArray places;

    private FootprintHandlers(State state) {
        this.state = state;
        JsonObject seed = state.data("footprint.json").getAsJsonObject();
        this.types = seed.getAsJsonArray("types");
        this.places = seed.getAsJsonArray("places");
    }

    static void register(StubServer server) {
        FootprintHandlers footprint = new FootprintHandlers(server.state());
        server.register(StubServer.API + "FootPrint/GetGPSMyFootPrint", footprint::nearby);
        server.register(StubServer.API + "FootPrint/SearchMyFootPrint", footprint::search);
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(Request request, String name, double fallback) {
        try {
            return request.has(name) ? Double.parseDouble(request.param(name).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject row(JsonObject place, double lat, double lng) {
        JsonObject row = place.deepCopy();
        double d = miles(lat, lng, row.get("Latitude").getAsDouble(), row.get("Longitude").getAsDouble());
        row.addProperty("Distance", String.format(Locale.US, "%.1f", d));
        return row;
    }

    private static double distance(JsonObject row) {
        return Double.parseDouble(row.get("Distance").getAsString());
    }

    /** Places within Radius miles (default 50) of latitude/longitude, nearest first, at most NoofRecords (default all), and the types. */
    private Object nearby(Request request) {
        double lat = number(request, "latitude", 0);
        double lng = number(request, "longitude", 0);
        double radius = number(request, "Radius", 50);
        int max = (int) number(request, "NoofRecords", Integer.MAX_VALUE);
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject row = row(e.getAsJsonObject(), lat, lng);
            if (distance(row) <= radius) {
                near.add(row);
            }
        }
        near.sort((a, b) -> Double.compare(distance(a), distance(b)));
        JsonArray rows = new JsonArray();
        near.stream().limit(Math.max(0, max)).forEach(rows::add);
        JsonObject data = new JsonObject();
        data.add("Footprints", rows);
        data.add("Filters", types.deepCopy());
        return data;
    }

    /** Places whose name contains SearchText, of the TypeIds sent (none sent = every type); distances from the account's place. */
    private Object search(Request request) {
        String text = request.param("SearchText").trim().toLowerCase(Locale.ROOT);
        Set<String> wanted = new HashSet<>();
        if (request.params.has("TypeIds") && request.params.get("TypeIds").isJsonArray()) {
            for (JsonElement id : request.params.getAsJsonArray("TypeIds")) {
                wanted.add(id.getAsString());
            }
        }
        JsonObject account = state.account(request.param("AccountNumber"));
        double lat = account != null && account.has("Latitude") ? account.get("Latitude").getAsDouble() : 0;
        double lng = account != null && account.has("Longitude") ? account.get("Longitude").getAsDouble() : 0;
        JsonArray rows = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(text)
                    && (wanted.isEmpty() || wanted.contains(place.get("TypeId").getAsString()))) {
                rows.add(row(place, lat, lng));
            }
        }
        JsonObject data = new JsonObject();
        if (rows.size() == 0) {
            data.addProperty("Status", "0");
            data.addProperty("Message", "No place matches your search.");
        } else {
            data.add("Footprints", rows);
        }
        return data;
    }
}
