/*
 * Stand-in for the utility server's start-up and sign-in services, the ones the app's Splash_Screen
 * walks through app.login.LoginService (master-data status, labels, prelogin token, URLs, hide/show
 * features, validations, site status) and the login itself (UserLogin/ValidateUserLogin).
 * Every reply is computed from the request and State.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class StartupHandlers {

    private StartupHandlers() {
    }

    static void register(StubServer server) {
        State state = server.state();
        server.register(StubServer.API + "UserLogin/GetMasterDataStatus", request -> masterDataStatus(state));
        server.register(StubServer.API + "Multilingual/LoadApplicationLabels", request -> labels(state, request));
        server.register(StubServer.API + "UserLogin/GenerateToken", request -> generateToken(state));
        server.register(StubServer.API + "UserLogin/GetAllUrlInfo", request -> allUrlInfo(state));
        server.register(StubServer.API + "userlogin/GetSetFeature", request -> setFeature(state, request));
        server.register(StubServer.API + "Account/GetSetValidationMob", request -> validations(state, request));
        server.register(StubServer.API + "UserLogin/GetSiteStatus", request -> siteStatus(state.maintenance(), offset(request.param("offset"))));
        server.register(StubServer.API + "UserLogin/ValidateUserLogin", request -> validateUserLogin(state, request));
    }

    /** One row per master-data entry: MasterID, ServiceName, LastUpdated (when its data last changed). */
    private static JsonArray masterDataStatus(State state) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, String> service : state.services().entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("MasterID", service.getKey());
            row.addProperty("ServiceName", service.getValue());
            row.addProperty("LastUpdated", State.STAMP.format(state.changedAt(service.getKey())));
            rows.add(row);
        }
        return rows;
    }

    /** The label rows of the LanguageCode sent, or of every language when none is sent. */
    private static JsonArray labels(State state, Request request) throws Refusal {
        String language = request.param("LanguageCode");
        List<JsonObject> rows = state.labelRows(language);
        if (rows.isEmpty()) {
            throw new Refusal("No labels for language " + language + ".");
        }
        return toArray(rows);
    }

    /** A fresh prelogin token. The app's client credentials are hidden in the app, so any are taken. */
    private static JsonObject generateToken(State state) {
        JsonObject data = new JsonObject();
        data.addProperty("Token", state.issuePreloginToken());
        data.addProperty("ExpiresIn", State.TOKEN_SECONDS);
        return data;
    }

    /** The configured URLs and values, with the maintenance columns as they stand now. */
    private static JsonObject allUrlInfo(State state) {
        JsonObject data = state.urls();
        int offset = offset(data.has("offSet") ? data.get("offSet").getAsString() : "");
        JsonObject status = siteStatus(state.maintenance(), offset);
        data.addProperty("ISMaintainance", status.get("Status").getAsString());
        for (String column : new String[]{"ISCurrentMaintainance", "MaintainanceDate", "MaintainanceDuration", "MaintainanceDetail"}) {
            data.add(column, status.get(column));
        }
        return data;
    }

    /**
     * Mode "0" reads: every feature (FeatureId "0" or none) or the one named, only those changed
     * after LastUpdatedDate when one is sent. Mode "1" saves the Status sent for FeatureId and
     * returns its row.
     */
    private static JsonArray setFeature(State state, Request request) throws Refusal {
        String featureId = request.param("FeatureId");
        boolean all = featureId.isEmpty() || featureId.equals("0");
        if (!all && state.feature(featureId) == null) {
            throw new Refusal("Unknown feature " + featureId + ".");
        }
        String mode = request.param("Mode");
        if (mode.isEmpty() || mode.equals("0")) {
            return toArray(state.featureRows(all ? null : featureId, State.parseStamp(request.param("LastUpdatedDate"))));
        }
        if (!mode.equals("1")) {
            throw new Refusal("Unknown mode " + mode + ".");
        }
        String status = request.param("Status");
        if (all || !(status.equalsIgnoreCase("true") || status.equalsIgnoreCase("false"))) {
            throw new Refusal("A feature and a Status of true or false are needed.");
        }
        state.setFeature(featureId, Boolean.parseBoolean(status.toLowerCase()));
        return toArray(state.featureRows(featureId, null));
    }

    /** The validation rows, messages in the LanguageCode sent; none when nothing changed after LastUpdatedDate. */
    private static JsonArray validations(State state, Request request) {
        Instant since = State.parseStamp(request.param("LastUpdatedDate"));
        if (since != null && !state.changedAt(State.VALIDATIONS).isAfter(since)) {
            return new JsonArray();
        }
        return toArray(state.validationRows(request.param("LanguageCode")));
    }

    /**
     * Status "1": under maintenance now (switched on, or inside the scheduled window); "2": a window
     * is scheduled ahead; "0": none. The date is given in the caller's offset (minutes east of UTC).
     */
    static JsonObject siteStatus(State.Maintenance m, int offsetMinutes) {
        Instant now = State.now();
        String status = "0";
        String detail = m.availableDetail();
        Instant start = null;
        int duration = 0;
        if (m.active()) {
            status = "1";
            detail = m.detail();
            start = m.activeSince();
            duration = m.durationMinutes();
        } else if (m.start() != null && now.isBefore(m.start().plusSeconds(60L * m.durationMinutes()))) {
            boolean ahead = now.isBefore(m.start());
            status = ahead ? "2" : "1";
            detail = ahead ? m.upcomingDetail() : m.detail();
            start = m.start();
            duration = m.durationMinutes();
        }
        JsonObject data = new JsonObject();
        data.addProperty("Status", status);
        data.addProperty("ISCurrentMaintainance", status.equals("1") ? "1" : "0");
        data.addProperty("MaintainanceDate", start == null ? ""
                : State.MAINTENANCE_DATE.format(start.atOffset(ZoneOffset.ofTotalSeconds(offsetMinutes * 60))));
        data.addProperty("MaintainanceDuration", String.valueOf(duration));
        data.addProperty("MaintainanceDetail", detail);
        return data;
    }

    /** "+330" / "-300" (minutes) as a number; 0 for anything else. */
    private static int offset(String text) {
        try {
            int minutes = Integer.parseInt(text.trim());
            return Math.abs(minutes) <= 18 * 60 ? minutes : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * LoginMode "1" checks UserId and password; LoginMode "2" the ExternalLoginId linked to a user.
     * On success a session is opened and the user's account rows come back, each with the user's
     * fields and the new LoginToken.
     */
    private static JsonArray validateUserLogin(State state, Request request) throws Refusal {
        JsonObject user;
        if (request.param("LoginMode").equals("2")) {
            user = state.userByExternalId(request.param("ExternalLoginId"));
            if (user == null) {
                throw new Refusal("This social account is not linked to any user.");
            }
        } else {
            user = state.user(request.param("UserId"));
            if (user == null || !user.get("Password").getAsString().equals(request.param("password"))) {
                throw new Refusal("Invalid User ID or Password.");
            }
        }
        String token = state.openSession(user.get("UserID").getAsString());
        String language = request.param("LanguageCode");
        if (language.isEmpty()) {
            language = user.get("LanguageCode").getAsString();
        }
        String defaultAccount = user.get("DefaultAccountNumber").getAsString();
        JsonArray rows = new JsonArray();
        for (JsonElement number : user.getAsJsonArray("Accounts")) {
            JsonObject account = state.account(number.getAsString());
            if (account == null) {
                throw new IllegalStateException("users.json names account " + number + ", missing from accounts.json");
            }
            JsonObject row = account.deepCopy();
            row.addProperty("UserID", user.get("UserID").getAsString());
            row.addProperty("EmailID", user.get("EmailID").getAsString());
            row.addProperty("RoleID", user.get("RoleID").getAsString());
            row.add("Rights", AccountHandlers.rights(state, user.get("RoleID").getAsString()));
            row.addProperty("LanguageCode", language);
            row.addProperty("LoginToken", token);
            row.addProperty("DefaultAccountNumber", defaultAccount);
            row.addProperty("IsDefaultAccount", number.getAsString().equals(defaultAccount) ? "1" : "0");
            row.addProperty("LoginStatus", user.get("MustChangePassword").getAsBoolean() ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
