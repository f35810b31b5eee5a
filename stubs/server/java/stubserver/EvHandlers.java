/*
 * Stand-in for the utility server's electric-vehicle services (presenter.ApiPresenter, under
 * api/ElectricVehicle/): the user's tracked cars, the choice of cars to track (read and save) and the
 * public charging stations near a place or matching a name. Seeded from stubs/server/data/ev.json;
 * the tracked-car choice is kept in memory, and each reply is computed from the request and that state
 * (station distances from the place sent, in miles, nearest first, within the radius sent).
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

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class EvHandlers {

    private final State state;
    private final JsonArray vehicles;
    private final JsonArray stations;

    private EvHandlers(State state) {
        this.state = state;
        JsonObject seed = state.data("ev.json").getAsJsonObject();
        this.vehicles = seed.getAsJsonArray("vehicles");
        this.stations = seed.getAsJsonArray("stations");
    }

    static void register(StubServer server) {
        EvHandlers ev = new EvHandlers(server.state());
        String base = StubServer.API + "ElectricVehicle/";
        server.register(base + "GetElectricVehicles", ev::trackedCars);
        server.register(base + "GetElectricVehicleList", ev::carChoice);
        server.register(base + "SetElectricVehicleList", ev::saveCarChoice);
        server.register(base + "GetChargingStations", ev::nearbyStations);
        server.register(base + "SearchChargingStations", ev::searchStations);
    }

    private String user(Request request) throws Refusal {
        String userId = request.param("UserID");
        if (state.user(userId) == null) {
            throw new Refusal("Unknown user.");
        }
        return userId;
    }

    private List<JsonObject> carsOf(String userId) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonElement e : vehicles) {
            if (e.getAsJsonObject().get("UserID").getAsString().equals(userId)) {
                cars.add(e.getAsJsonObject());
            }
        }
        return cars;
    }

    /** The user's tracked cars with their details (an empty list when none is tracked). */
    private synchronized Object trackedCars(Request request) throws Refusal {
        JsonArray rows = new JsonArray();
        for (JsonObject car : carsOf(user(request))) {
            if (car.get("Tracked").getAsBoolean()) {
                JsonObject row = car.deepCopy();
                row.addProperty("CarId", Integer.parseInt(car.get("Id").getAsString()));
                row.addProperty("LinkUrl", state.baseUrl() + "website/ev/" + car.get("Id").getAsString());
                rows.add(row);
            }
        }
        return rows;
    }

    /** Every car of the user, the tracked ones marked Selected "true". */
    private synchronized Object carChoice(Request request) throws Refusal {
        JsonArray rows = new JsonArray();
        for (JsonObject car : carsOf(user(request))) {
            JsonObject row = new JsonObject();
            row.addProperty("Id", car.get("Id").getAsString());
            row.addProperty("Name", car.get("CarName").getAsString());
            row.addProperty("Selected", car.get("Tracked").getAsBoolean() ? "true" : "false");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("Table", rows);
        data.addProperty("Status", "1");
        data.addProperty("Message", rows.size() == 0 ? "There is no car on your account." : "");
        return data;
    }

    /** Tracks exactly the cars whose ids are sent (comma-separated; none = track no car). */
    private synchronized Object saveCarChoice(Request request) throws Refusal {
        Set<String> ids = new HashSet<>();
        for (String id : request.param("VehicleIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        List<JsonObject> cars = carsOf(user(request));
        Set<String> known = new HashSet<>();
        for (JsonObject car : cars) {
            known.add(car.get("Id").getAsString());
        }
        if (!known.containsAll(ids)) {
            throw new Refusal("That car is not on your account.");
        }
        for (JsonObject car : cars) {
            car.addProperty("Tracked", ids.contains(car.get("Id").getAsString()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Status", "1");
        data.addProperty("Message", ids.isEmpty() ? "You no longer track any car." : "Your cars are saved.");
        return data;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(Request request, String name, double fallback) {
        try {
            return Double.parseDouble(request.param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject row(JsonObject station, double lat, double lng) {
        JsonObject row = station.deepCopy();
        double d = miles(lat, lng, row.get("Latitude").getAsDouble(), row.get("Longitude").getAsDouble());
        row.addProperty("Distance", String.format(Locale.US, "%.1f", d));
        row.addProperty("Status", "1");
        row.addProperty("Message", "");
        return row;
    }

    /** Stations within Radius miles of the place sent, nearest first, at most NoofRecords; refused when none. */
    private Object nearbyStations(Request request) throws Refusal {
        double lat = number(request, "Latitude", Double.NaN);
        double lng = number(request, "Longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new Refusal("No location was given.");
        }
        double radius = number(request, "Radius", 50);
        int max = (int) number(request, "NoofRecords", 10);
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : stations) {
            JsonObject row = row(e.getAsJsonObject(), lat, lng);
            if (Double.parseDouble(row.get("Distance").getAsString()) <= radius) {
                near.add(row);
            }
        }
        near.sort((a, b) -> Double.compare(Double.parseDouble(a.get("Distance").getAsString()),
                Double.parseDouble(b.get("Distance").getAsString())));
        if (near.isEmpty()) {
            throw new Refusal("There is no charging station near you.");
        }
        JsonArray rows = new JsonArray();
        near.stream().limit(Math.max(1, max)).forEach(rows::add);
        return rows;
    }

    /** Stations whose name contains the text (any case); distances are not known for a search. */
    private Object searchStations(Request request) {
        String text = request.param("SearchText").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject station = e.getAsJsonObject();
            if (!text.isEmpty() && station.get("Name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject row = station.deepCopy();
                row.addProperty("Distance", "");
                row.addProperty("Status", "1");
                row.addProperty("Message", "");
                rows.add(row);
            }
        }
        return rows;
    }
}
