/*
 * Stand-in for the utility server's smart-home services (app.presenter.ThermoRequestManager, under
 * api/SmartHome/), which relay the thermostat vendors' clouds: the device types offered, the devices the
 * customer saved, and the Ecobee account's thermostats (token, list, one thermostat, save). Seeded from
 * stubs/server/data/smarthome.json; saved devices and each thermostat's settings are kept in memory, so a
 * set point saved is the one read back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class SmartHomeHandlers {

    static final String ECOBEE_TOKEN = "ecobee-access-token";

    private final JsonArray devices;
    private final Set<String> saved = new LinkedHashSet<>();
    private final JsonArray ecobee;
    private final JsonArray winkAccounts;
    private final java.util.Map<String, String> pins = new java.util.HashMap<>();
    private String baseUrl;

    private SmartHomeHandlers(State state) {
        JsonObject seed = state.data("smarthome.json").getAsJsonObject();
        devices = seed.getAsJsonArray("devices");
        for (JsonElement id : seed.getAsJsonArray("saved")) {
            saved.add(id.getAsString());
        }
        ecobee = seed.getAsJsonArray("ecobee").deepCopy();
        winkAccounts = seed.getAsJsonArray("winkAccounts");
    }

    static void register(StubServer server) {
        SmartHomeHandlers home = new SmartHomeHandlers(server.state());
        String base = StubServer.API + "SmartHome/";
        server.register(base + "GetSmartHome", home::deviceTypes);
        server.register(base + "GetThermostateInDB", home::savedDevices);
        server.register(base + "RefreshTokenMob", home::ecobeeToken);
        server.register(base + "GetDevicesMob", home::ecobeeDevices);
        server.register(base + "GetThermostateMob", home::ecobeeThermostat);
        server.register(base + "SaveEcobeeDevices", home::saveEcobee);
        server.register(base + "GetThermostatURL", home::linkUrls);
        server.register(base + "GetUserWinkToken", home::winkSignIn);
        server.register(StubServer.API + "smarthome/RequestPinMob", home::ecobeePin);
        server.register(StubServer.API + "smarthome/RequestTokenMob", home::ecobeeLink);
        home.baseUrl = server.state().baseUrl();
    }

    private static JsonObject table(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("Table", rows);
        return reply;
    }

    /** A vendor relay reply as the app reads it: "result" holds a JSON text whose "Data" is the JSON text of [reply]. */
    private static JsonObject relay(JsonObject vendorReply) {
        JsonArray data = new JsonArray();
        data.add(vendorReply);
        JsonObject result = new JsonObject();
        result.addProperty("Status", "1");
        result.addProperty("Data", data.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result.toString());
        return reply;
    }

    /** Every device type offered. */
    private synchronized Object deviceTypes(Request request) {
        return table(devices.deepCopy());
    }

    /** The device types the customer saved (linked). */
    private synchronized Object savedDevices(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : devices) {
            if (saved.contains(e.getAsJsonObject().get("DeviceID").getAsString())) {
                rows.add(e.deepCopy());
            }
        }
        return table(rows);
    }

    private synchronized Object ecobeeToken(Request request) throws Refusal {
        if (!saved.contains(request.param("DeviceId"))) {
            throw new Refusal("Device not linked.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", ECOBEE_TOKEN);
        reply.addProperty("token_type", "Bearer");
        return relay(reply);
    }

    private static void checkToken(Request request) throws Refusal {
        if (!ECOBEE_TOKEN.equals(request.param("AccessToken"))) {
            throw new Refusal("Invalid access token.");
        }
    }

    private JsonObject thermostat(String id) throws Refusal {
        for (JsonElement e : ecobee) {
            if (e.getAsJsonObject().get("identifier").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal("Unknown thermostat.");
    }

    /** The account's thermostats as "id:name:connected:..." revisions. */
    private synchronized Object ecobeeDevices(Request request) throws Refusal {
        checkToken(request);
        JsonArray revisions = new JsonArray();
        for (JsonElement e : ecobee) {
            JsonObject t = e.getAsJsonObject();
            revisions.add(t.get("identifier").getAsString() + ":" + t.get("name").getAsString() + ":true:0:0:0:0");
        }
        JsonObject reply = new JsonObject();
        reply.add("revisionList", revisions);
        return relay(reply);
    }

    /** One thermostat: settings, runtime and events, from its current state. */
    private synchronized Object ecobeeThermostat(Request request) throws Refusal {
        checkToken(request);
        JsonObject t = thermostat(request.param("DeviceId"));
        JsonObject settings = new JsonObject();
        settings.addProperty("hvacMode", t.get("hvacMode").getAsString());
        settings.addProperty("useCelsius", t.get("useCelsius").getAsBoolean());
        settings.addProperty("heatMaxTemp", 790);
        settings.addProperty("heatMinTemp", 450);
        settings.addProperty("coolMaxTemp", 920);
        settings.addProperty("coolMinTemp", 650);
        settings.addProperty("autoHeatCoolFeatureEnabled", true);
        JsonObject runtime = new JsonObject();
        runtime.addProperty("actualTemperature", t.get("actualTemperature").getAsInt());
        runtime.addProperty("actualHumidity", t.get("actualHumidity").getAsInt());
        runtime.addProperty("desiredHeat", t.get("heatHoldTemp").getAsInt());
        runtime.addProperty("desiredCool", t.get("coolHoldTemp").getAsInt());
        runtime.addProperty("desiredFanMode", t.get("fan").getAsString());
        JsonObject event = new JsonObject();
        event.addProperty("type", "hold");
        event.addProperty("running", true);
        event.addProperty("fan", t.get("fan").getAsString());
        event.addProperty("heatHoldTemp", t.get("heatHoldTemp").getAsInt());
        event.addProperty("coolHoldTemp", t.get("coolHoldTemp").getAsInt());
        event.addProperty("holdClimateRef", t.get("holdType").getAsString());
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject one = new JsonObject();
        one.addProperty("identifier", t.get("identifier").getAsString());
        one.addProperty("name", t.get("name").getAsString());
        one.add("settings", settings);
        one.add("runtime", runtime);
        one.add("events", events);
        JsonArray list = new JsonArray();
        list.add(one);
        JsonObject reply = new JsonObject();
        reply.add("thermostatList", list);
        return relay(reply);
    }

    /** Saves mode, fan, hold and set points (°F) of one thermostat; set points kept in tenths of °F as Ecobee does. */
    private synchronized Object saveEcobee(Request request) throws Refusal {
        checkToken(request);
        JsonObject t = thermostat(request.param("DeviceId"));
        int heat = (int) Math.round(Double.parseDouble(request.param("HeatHoldTemp")) * 10);
        int cool = (int) Math.round(Double.parseDouble(request.param("CoolHoldTemp")) * 10);
        if (heat >= cool) {
            throw new Refusal("Heat set point must be below cool set point.");
        }
        t.addProperty("heatHoldTemp", heat);
        t.addProperty("coolHoldTemp", cool);
        t.addProperty("fan", request.param("Fan"));
        t.addProperty("hvacMode", request.param("HvacMode"));
        t.addProperty("holdType", request.param("HoldType"));
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("message", "");
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return relay(reply);
    }

    /** The vendors' sign-in pages the link dialogs point at. */
    private synchronized Object linkUrls(Request request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("HoneywellURL", baseUrl + "website/smarthome/honeywell");
        reply.addProperty("NestURL", baseUrl + "website/smarthome/nest");
        return reply;
    }

    /** A fresh Ecobee app PIN and its authorisation code (the user enters the PIN in the Ecobee portal). */
    private synchronized Object ecobeePin(Request request) {
        String code = "auth-" + (pins.size() + 1);
        String pin = String.format("%04d", 1000 + pins.size() * 37 % 9000);
        pins.put(code, pin);
        JsonObject row = new JsonObject();
        row.addProperty("ecobeePin", pin);
        row.addProperty("code", code);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** Exchanges an issued authorisation code for the account's token: the device is then saved (linked). */
    private synchronized Object ecobeeLink(Request request) {
        boolean known = pins.containsKey(request.param("AuthorizationToken"));
        if (known) {
            saved.add(request.param("DeviceId"));
        }
        JsonObject status = new JsonObject();
        status.addProperty("Status", known ? "1" : "0");
        return relay(status);
    }

    /** Signs in to the Wink account; with the right e-mail and password the device is saved (linked). */
    private synchronized Object winkSignIn(Request request) {
        boolean known = false;
        for (JsonElement e : winkAccounts) {
            JsonObject account = e.getAsJsonObject();
            known |= account.get("Email").getAsString().equalsIgnoreCase(request.param("Email"))
                    && account.get("Password").getAsString().equals(request.param("Password"));
        }
        if (known) {
            saved.add(request.param("DeviceId"));
        }
        JsonObject status = new JsonObject();
        status.addProperty("Status", known ? "1" : "0");
        JsonArray rows = new JsonArray();
        rows.add(status);
        return table(rows);
    }
}
