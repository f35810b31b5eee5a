/*
 * Stand-in for the utility server's smart-home services (app.presenter.ThermoRequestManager, under
 * api/SmartHome/), which relay the thermostat vendors' clouds: the device types offered, the devices the
 * customer saved, the Ecobee account's thermostats (token, list, one thermostat, save) and the Wink
 * account's (token, devices, save); the portal's Smart.svc (the program thermostats of an account, the
 * smart appliances: read and save) and the program thermostats' own host (tstat/: reading, commands),
 * which ScmAppSettings.getThermostatHostUrl() points the app at. Seeded from
 * stubs/server/data/smarthome.json; saved devices and each device's settings are kept in memory, so a
 * value saved is the one read back.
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

    private final JsonArray wink;
    private final JsonObject macThermostats;
    private final JsonObject tstat;
    private final JsonObject applianceSeed;
    /** Each account's appliances (type "1".."9" to {Data, Days}), copied from the seed on first use. */
    private final java.util.Map<String, JsonObject> appliances = new java.util.HashMap<>();
    private final JsonArray users;

    private SmartHomeHandlers(State state) {
        JsonObject seed = state.data("smarthome.json").getAsJsonObject().deepCopy();
        wink = seed.getAsJsonArray("wink");
        macThermostats = seed.getAsJsonObject("macThermostats");
        tstat = seed.getAsJsonObject("tstat");
        applianceSeed = seed.getAsJsonObject("appliances");
        users = state.data("users.json").getAsJsonArray();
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
        server.register(base + "CreateWinkToken", home::winkToken);
        server.register(base + "GetAllWinkDevices", home::winkDevices);
        server.register(base + "SaveWinkDevices", home::saveWink);
        server.registerRaw("portal/Smart.svc/GetAccountMob", home::macThermostats);
        server.registerRaw("tstat/TStatAppCtl/Service.svc/JSON/TStatData", home::tstatData);
        server.registerRaw("tstat/TStatAppCtl/Service.svc/PCT/TStatCmds", home::tstatCommands);
        server.registerRaw("portal/Smart.svc/GetSmartHomeMob", home::appliance);
        server.registerRaw("portal/Smart.svc/SetSmartHomeMob", home::saveAppliance);
        NestHoneywell.register(server, home); // Nest / Honeywell section at the end (smarthome-b)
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

    /**
     * Signs in to the device's account; with the right e-mail and password the device is saved (linked).
     * A Wink device signs in to the Wink account, a device the utility runs (with a DeviceType) to the
     * customer's own utility account.
     */
    private synchronized Object winkSignIn(Request request) {
        boolean known = false;
        boolean utility = false;
        for (JsonElement e : devices) {
            utility |= e.getAsJsonObject().get("DeviceID").getAsString().equals(request.param("DeviceId"))
                    && e.getAsJsonObject().has("DeviceType");
        }
        for (JsonElement e : utility ? users : winkAccounts) {
            JsonObject account = e.getAsJsonObject();
            known |= account.get(utility ? "EmailID" : "Email").getAsString().equalsIgnoreCase(request.param("Email"))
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

    // ----- Wink thermostats (job 3), the utility's MAC-address thermostats (job 5), smart appliances (job 6) -----

    static final String WINK_TOKEN = "wink-user-token";

    /** The Wink token of the saved (linked) Wink device: "Table1"[0].UserWinkToken, no row when not linked. */
    private synchronized Object winkToken(Request request) {
        JsonArray rows = new JsonArray();
        if (saved.contains(request.param("DeviceId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("UserWinkToken", WINK_TOKEN);
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("Table1", rows);
        return reply;
    }

    /** A Wink relay reply as the app reads it: "result" holds a JSON text whose "Data" holds {"data": text of value}. */
    private static JsonObject winkRelay(JsonElement value) {
        JsonObject data = new JsonObject();
        data.addProperty("data", value.toString());
        JsonObject result = new JsonObject();
        result.addProperty("Status", "1");
        result.addProperty("Data", data.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result.toString());
        return reply;
    }

    private static void checkWinkToken(Request request) throws Refusal {
        if (!WINK_TOKEN.equals(request.param("WinkToken"))) {
            throw new Refusal("Invalid Wink token.");
        }
    }

    /** The Wink account's devices, each thermostat with its desired state and last reading. */
    private synchronized Object winkDevices(Request request) throws Refusal {
        checkWinkToken(request);
        return winkRelay(wink.deepCopy());
    }

    /**
     * Sets one Wink thermostat's desired state: set points in °C as sent, mode (empty = switched off, the
     * mode kept), powered, away; the thermostat's reading follows its power. Answers the updated device.
     */
    private synchronized Object saveWink(Request request) throws Refusal {
        checkWinkToken(request);
        JsonObject device = null;
        for (JsonElement e : wink) {
            if (e.getAsJsonObject().get("thermostat_id").getAsString().equals(request.param("ThermostatId"))) {
                device = e.getAsJsonObject();
            }
        }
        if (device == null) {
            throw new Refusal("Unknown thermostat.");
        }
        double max = Double.parseDouble(request.param("MaxSetPoint"));
        double min = Double.parseDouble(request.param("MinSetPoint"));
        JsonObject desired = device.getAsJsonObject("desired_state");
        desired.addProperty("max_set_point", String.valueOf(max));
        desired.addProperty("min_set_point", String.valueOf(min));
        if (!request.param("Mode").isEmpty()) {
            desired.addProperty("mode", request.param("Mode"));
        }
        boolean powered = Boolean.parseBoolean(request.param("Powered"));
        desired.addProperty("powered", powered);
        desired.addProperty("users_away", Boolean.parseBoolean(request.param("UsersAway")));
        desired.addProperty("fan_mode", Boolean.parseBoolean(request.param("FanMode")) ? "on" : "auto");
        device.getAsJsonObject("last_reading").addProperty("powered", powered);
        return winkRelay(device.deepCopy());
    }

    /** The account's program thermostats: {"GetAccountMobResult": [{ThermoStateID, ThermoStateMacID, ...}]}. */
    private synchronized Object macThermostats(Request request) throws Refusal {
        if (request.param("Token").isEmpty()) {
            throw new Refusal("Sign in first.");
        }
        JsonArray list = macThermostats.has(request.param("AccountNumber"))
                ? macThermostats.getAsJsonArray(request.param("AccountNumber")).deepCopy() : new JsonArray();
        JsonObject reply = new JsonObject();
        reply.add("GetAccountMobResult", list);
        return reply;
    }

    private JsonObject tstat(Request request) throws Refusal {
        JsonElement t = tstat.get(request.param("mac"));
        if (t == null) {
            throw new Refusal("Unknown thermostat " + request.param("mac") + ".");
        }
        return t.getAsJsonObject();
    }

    /** One thermostat's reading: {"TStatRecord": {"TStatDataSet": {"TD": {COOL, HEAT, CMODE, FMODE, ZTEMP, ...}}}}. */
    private synchronized Object tstatData(Request request) throws Refusal {
        JsonObject set = new JsonObject();
        set.add("TD", tstat(request).deepCopy());
        JsonObject record = new JsonObject();
        record.add("TStatDataSet", set);
        JsonObject reply = new JsonObject();
        reply.add("TStatRecord", record);
        return reply;
    }

    /**
     * Applies commands to one thermostat: CT "cool,heat" set points, CO mode "00".."03" (off, cool, heat,
     * auto), CF fan "02" on / "00" auto. A cool set point not above the heat one is refused.
     */
    private synchronized Object tstatCommands(Request request) throws Refusal {
        JsonObject t = tstat(request);
        JsonObject cmds = request.params.getAsJsonObject("cmds");
        if (cmds == null) {
            throw new Refusal("No commands.");
        }
        String[] points = cmds.get("CT").getAsString().split(",");
        int cool = Integer.parseInt(points[0].trim());
        int heat = Integer.parseInt(points[1].trim());
        if (cool <= heat) {
            throw new Refusal("The cool set point must be above the heat set point.");
        }
        t.addProperty("COOL", String.valueOf(cool));
        t.addProperty("HEAT", String.valueOf(heat));
        t.addProperty("CMODE", String.valueOf(Integer.parseInt(cmds.get("CO").getAsString())));
        t.addProperty("TMODE", t.get("CMODE").getAsString());
        t.addProperty("FMODE", "02".equals(cmds.get("CF").getAsString()) ? "1" : "0");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    private JsonObject appliances(String account) {
        return appliances.computeIfAbsent(account, a -> applianceSeed.deepCopy());
    }

    private static String[] fields(java.util.Map<String, String> query, String key) {
        String value = query.getOrDefault(key, "");
        return value.isEmpty() ? new String[0] : value.split(",", -1);
    }

    /** The account's appliance of one type: {"GetSmartHomeMobResult": text of [{Data, Days}]}. */
    private synchronized Object appliance(Request request) {
        java.util.Map<String, String> query = LowIncomeHandlers.query(request);
        JsonObject one = appliances(query.getOrDefault("AccountNumber", "")).getAsJsonObject(query.getOrDefault("ApplianceId", ""));
        JsonArray list = new JsonArray();
        if (one != null) {
            list.add(one.deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("GetSmartHomeMobResult", list.toString());
        return reply;
    }

    private static final String[][] APPLIANCE_FIELDS = {
            {}, {"TypeOfWash"}, {"Brightness"}, {"TemperatureMode:AutoOrFan", "Temperature:SetTemprature", "RoomTemperature:RoomTemprature"},
            {"Mode"}, {"Mode", "FridgeTemp", "FreezerTemp", "RefrigeratorLight", "WaterFilterStatus"},
            {"TemperatureMode", "LoadType"}, {"Temperature", "JacuzziAuto", "JacuzziLight"}, {"TemperatureMode", "LoadType"},
            {"TemperatureMode:Temperature", "LoadType:Mode"}};

    /**
     * Saves one appliance (the one the account holds under UserApplianceId): its type's settings (sent
     * name:kept name), power (IsActive, when sent as a number), and per day, Monday first, the on flag
     * (DayId), start (OnTime) and end time (OffTime). Answers [{"Updated": "1"}], or "0" for an appliance
     * the account doesn't hold.
     */
    private synchronized Object saveAppliance(Request request) {
        java.util.Map<String, String> query = LowIncomeHandlers.query(request);
        String type = query.getOrDefault("ApplianceId", "");
        JsonObject one = appliances(query.getOrDefault("AccountNumber", "")).getAsJsonObject(type);
        boolean known = one != null && one.getAsJsonObject("Data").get("ApplianceId").getAsString()
                .equals(query.getOrDefault("UserApplianceId", ""));
        if (known) {
            JsonObject data = one.getAsJsonObject("Data");
            for (String field : APPLIANCE_FIELDS[Integer.parseInt(type)]) {
                String[] names = field.split(":");
                data.addProperty(names[names.length - 1], query.getOrDefault(names[0], ""));
            }
            if (query.getOrDefault("IsActive", "").matches("\\d+")) {
                data.addProperty("IsActive", Integer.parseInt(query.get("IsActive")));
            }
            String[] flags = fields(query, "DayId");
            String[] on = fields(query, "OnTime");
            String[] off = fields(query, "OffTime");
            JsonArray days = one.get("Days").isJsonArray() ? one.getAsJsonArray("Days") : new JsonArray();
            for (int i = 0; i < days.size(); i++) {
                JsonObject day = days.get(i).getAsJsonObject();
                if (i < flags.length) {
                    day.addProperty("IsOn", Integer.parseInt(flags[i].trim()));
                }
                if (i < on.length) {
                    day.addProperty("OnTime", on[i].trim());
                }
                if (i < off.length && day.has("SleepTime")) {
                    day.addProperty("SleepTime", off[i].trim());
                }
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("Updated", known ? "1" : "0");
        JsonArray rows = new JsonArray();
        rows.add(status);
        JsonObject reply = new JsonObject();
        reply.addProperty("SetSmartHomeMobNestFanDurationResult", rows.toString()); // the key WebServices.parseResultString reads
        return reply;
    }

    // ===== Nest / Honeywell (issue 24 job 4; helper smarthome-b) =====
    // The vendor relays honeywell.HoneyWellService posts to: linking a Nest account with its authorization
    // code and reading its thermostats (SmartHome/GetDevices), exchanging a Honeywell code for tokens, saving
    // and reading them back, and the Honeywell location with its devices. Seeded from nesthoneywell.json;
    // linked accounts and issued tokens are kept per account number; a linked vendor marks its device type
    // (DeviceID 3 Nest, 4 Honeywell) saved, so the hub lists it.
    static final class NestHoneywell {
        private final SmartHomeHandlers home;
        private final JsonObject nest;
        private final JsonObject honeywell;
        private final Set<String> nestAccounts = new LinkedHashSet<>();
        private final java.util.Map<String, String[]> issued = new java.util.HashMap<>();
        private final java.util.Map<String, String[]> savedTokens = new java.util.HashMap<>();

        private NestHoneywell(SmartHomeHandlers home, State state) {
            this.home = home;
            JsonObject seed = state.data("nesthoneywell.json").getAsJsonObject().deepCopy();
            nest = seed.getAsJsonObject("nest");
            honeywell = seed.getAsJsonObject("honeywell");
        }

        static void register(StubServer server, SmartHomeHandlers home) {
            NestHoneywell vendors = new NestHoneywell(home, server.state());
            server.register(StubServer.API + "SmartHome/GetDevices", vendors::nestDevices);
            server.register(StubServer.API + "HoneyWell/GetTokenNet", vendors::honeywellCode);
            server.register(StubServer.API + "HoneyWell/SaveRefreshToken", vendors::saveTokens);
            server.register(StubServer.API + "HoneyWell/GetExistingToken", vendors::existingToken);
            server.register(StubServer.API + "HoneyWell/GetAllLocations", vendors::location);
        }

        private static boolean listed(JsonObject vendor, String code) {
            for (JsonElement e : vendor.getAsJsonArray("codes")) {
                if (e.getAsString().equals(code)) {
                    return true;
                }
            }
            return false;
        }

        /** °F to °C in the half degrees a Nest thermostat shows. */
        private static double celsius(double f) {
            return Math.round((f - 32) * 5 / 9 * 2) / 2.0;
        }

        /**
         * With a code (DeviceID 3, IsAccountExist "true") links the Nest account to the customer's account;
         * then, and on every later read, answers the account's thermostats with both scales.
         */
        private Object nestDevices(Request request) throws Refusal {
            String account = request.param("AccountNumber");
            synchronized (home) {
                if (!request.param("Code").isEmpty()) {
                    if (!listed(nest, request.param("Code"))) {
                        throw new Refusal("The Nest authorization code is not valid.");
                    }
                    nestAccounts.add(account);
                    home.saved.add("3");
                } else if (!nestAccounts.contains(account)) {
                    throw new Refusal("No Nest account is linked to this account.");
                }
                JsonArray devices = new JsonArray();
                for (JsonElement e : nest.getAsJsonArray("thermostats")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    for (String key : new String[]{"ambient_temperature", "target_temperature", "target_temperature_low",
                            "target_temperature_high"}) {
                        t.addProperty(key + "_c", celsius(t.get(key + "_f").getAsDouble()));
                    }
                    devices.add(t);
                }
                return devices;
            }
        }

        /** Exchanges a code from the Honeywell sign-in page for a fresh access and refresh token. */
        private Object honeywellCode(Request request) throws Refusal {
            synchronized (home) {
                if (!listed(honeywell, request.param("Code"))) {
                    throw new Refusal("The Honeywell authorization code is not valid.");
                }
                String[] tokens = {"hw-access-" + (issued.size() + 1), "hw-refresh-" + (issued.size() + 1)};
                issued.put(tokens[0], tokens);
                JsonObject reply = new JsonObject();
                reply.addProperty("access_token", tokens[0]);
                reply.addProperty("refresh_token", tokens[1]);
                reply.addProperty("expires_in", "1799");
                return reply;
            }
        }

        /** Keeps the issued tokens for the customer's account: the Honeywell device type is then saved. */
        private Object saveTokens(Request request) throws Refusal {
            synchronized (home) {
                String[] tokens = issued.get(request.param("AccessToken"));
                if (tokens == null || !tokens[1].equals(request.param("RefreshToken"))) {
                    throw new Refusal("These Honeywell tokens were not issued.");
                }
                savedTokens.put(request.param("AccountNumber"), tokens);
                home.saved.add("4");
                JsonObject reply = new JsonObject();
                reply.addProperty("UserId", request.param("UserId"));
                reply.addProperty("AccountNumber", request.param("AccountNumber"));
                return reply;
            }
        }

        /** The tokens saved for the account. */
        private Object existingToken(Request request) throws Refusal {
            synchronized (home) {
                String[] tokens = savedTokens.get(request.param("AccountNumber"));
                if (tokens == null) {
                    throw new Refusal("No Honeywell account is linked to this account.");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("AccessToken", tokens[0]);
                reply.addProperty("RefreshToken", tokens[1]);
                return reply;
            }
        }

        /** The Honeywell location and its devices, for a saved access token. */
        private Object location(Request request) throws Refusal {
            synchronized (home) {
                for (String[] tokens : savedTokens.values()) {
                    if (tokens[0].equals(request.param("Token"))) {
                        return honeywell.getAsJsonObject("location").deepCopy();
                    }
                }
                throw new Refusal("Invalid Honeywell access token.");
            }
        }
    }
}
