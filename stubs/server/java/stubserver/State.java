/*
 * Stand-in for the utility server's own data: users and their accounts, the app's labels, the
 * hide/show feature flags, the configured URLs, the field validations and the maintenance window.
 * It lives in memory, seeded at start from the JSON files in stubs/server/data/:
 *   users.json          [{UserID, Password, ExternalLoginId, MustChangePassword, RoleID, LanguageCode,
 *                         DefaultAccountNumber, Accounts:[AccountNumber...]}]
 *   accounts.json       [{AccountNumber, UtilityAccountNumber, Name, Address, ... one account row}]
 *   labels_<part>.json  {"EN": {"<label key>": "<text>" or {"ControlText": ..., "ControlPlaceHolder": ...}}}
 *                       every labels_*.json is merged, so each part adds its own file
 *   features.json       {"<FeatureId>": true|false}
 *   urls.json           {"<dynamicUrlTable column>": "<value>"}; "{base}" stands for the server's base URL
 *   validations.json    {"<control>": {"<Property>": "<value>", "Messages": {"EN": {"<Property>": "<text>"}}}}
 *   maintenance.json    {Active, Start ("yyyy-MM-dd HH:mm:ss", UTC, or ""), DurationMinutes, Detail,
 *                        UpcomingDetail, AvailableDetail}
 * Tests change it through the setters (setMaintenance, setFeature, setLabel ...). Each change
 * moves the "last updated" stamp of its master-data entries, which the app compares with its own
 * (maintenance also shows in the URL info, so it moves both).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class State {

    /** The app's stamp format for update dates (DateUtils.nowUtcWithMeridian), in UTC. */
    public static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US).withZone(ZoneOffset.UTC);
    /** The maintenance date format the app parses (MaintenanceDialogFragment). */
    public static final DateTimeFormatter MAINTENANCE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** Master-data ids: one per start-up step the app may skip while its copy is up to date. */
    public static final String SITE_STATUS = "1";
    public static final String LABELS = "2";
    public static final String URLS = "3";
    public static final String FEATURES = "4";
    public static final String VALIDATIONS = "6";

    /** Prelogin tokens stay valid this long. */
    public static final int TOKEN_SECONDS = 30 * 60;

    /** The maintenance settings at one moment. */
    public record Maintenance(boolean active, Instant activeSince, Instant start, int durationMinutes,
                              String detail, String upcomingDetail, String availableDetail) {
    }

    private final Path dataDir;
    private String baseUrl = "";
    private String secureBaseUrl = "";
    private final Map<String, String> services = new LinkedHashMap<>();
    private final Map<String, Instant> changed = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> labels = new TreeMap<>();
    private final Map<String, Boolean> features = new LinkedHashMap<>();
    private final Map<String, Instant> featureChanged = new HashMap<>();
    private final JsonObject urls;
    private final JsonObject validations;
    private final Map<String, Instant> preloginTokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private Maintenance maintenance;

    State(Path dataDir) {
        this.dataDir = dataDir;
        Instant now = now();
        for (JsonElement user : data("users.json").getAsJsonArray()) {
            users.put(key(user.getAsJsonObject().get("UserID").getAsString()), user.getAsJsonObject());
        }
        for (JsonElement account : data("accounts.json").getAsJsonArray()) {
            accounts.put(account.getAsJsonObject().get("AccountNumber").getAsString(), account.getAsJsonObject());
        }
        for (Path file : dataFiles("labels_*.json")) {
            for (Map.Entry<String, JsonElement> language : read(file).getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> label : language.getValue().getAsJsonObject().entrySet()) {
                    putLabel(language.getKey(), label.getKey(), label.getValue());
                }
            }
        }
        for (Map.Entry<String, JsonElement> feature : data("features.json").getAsJsonObject().entrySet()) {
            features.put(feature.getKey(), feature.getValue().getAsBoolean());
            featureChanged.put(feature.getKey(), now);
        }
        urls = data("urls.json").getAsJsonObject();
        validations = data("validations.json").getAsJsonObject();
        JsonObject m = data("maintenance.json").getAsJsonObject();
        String start = m.get("Start").getAsString();
        maintenance = new Maintenance(m.get("Active").getAsBoolean(), now,
                start.isEmpty() ? null : LocalDateTime.parse(start, MAINTENANCE_DATE).toInstant(ZoneOffset.UTC),
                m.get("DurationMinutes").getAsInt(), m.get("Detail").getAsString(),
                m.get("UpcomingDetail").getAsString(), m.get("AvailableDetail").getAsString());
        addService(SITE_STATUS, "UserLogin/GetSiteStatus");
        addService(LABELS, "Multilingual/LoadApplicationLabels");
        addService(URLS, "UserLogin/GetAllUrlInfo");
        addService(FEATURES, "userlogin/GetSetFeature");
        addService(VALIDATIONS, "Account/GetSetValidationMob");
    }

    /** The folder of the system property stubserver.data, else stubs/server/data in or above the working folder. */
    static Path defaultDataDir() {
        String property = System.getProperty("stubserver.data");
        if (property != null && !property.isEmpty()) {
            return Path.of(property);
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data=<folder>");
    }

    // ----- data files, for every part -----

    /** The parsed content of one data file. */
    public JsonElement data(String name) {
        return read(dataDir.resolve(name));
    }

    /** The data files matching a glob ("labels_*.json"), in name order. */
    public List<Path> dataFiles(String glob) {
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dataDir, glob)) {
            stream.forEach(files::add);
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + dataDir, e);
        }
        files.sort(null);
        return files;
    }

    private static JsonElement read(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized void setSecureBaseUrl(String secureBaseUrl) {
        this.secureBaseUrl = secureBaseUrl;
    }

    public synchronized String baseUrl() {
        return baseUrl;
    }

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static String key(String userId) {
        return userId.trim().toLowerCase(Locale.ROOT);
    }

    /** A stamp in the app's format, or null when it is empty or not a date. */
    public static Instant parseStamp(String text) {
        String[] formats = {"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"};
        for (String format : formats) {
            try {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, Locale.US);
                if (format.length() == 10) {
                    return java.time.LocalDate.parse(text.trim(), formatter).atStartOfDay().toInstant(ZoneOffset.UTC);
                }
                return LocalDateTime.parse(text.trim(), formatter).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e) {
                // try the next format
            }
        }
        return null;
    }

    // ----- master data: what changed when -----

    /** Adds a master-data entry (id and the service that serves its data). */
    public synchronized void addService(String masterId, String serviceName) {
        services.put(masterId, serviceName);
        changed.putIfAbsent(masterId, now());
    }

    public synchronized Map<String, String> services() {
        return new LinkedHashMap<>(services);
    }

    /** Marks the data of a master-data entry as changed now. */
    public synchronized void touch(String masterId) {
        changed.put(masterId, now());
    }

    public synchronized Instant changedAt(String masterId) {
        return changed.get(masterId);
    }

    // ----- users, accounts, tokens -----

    /** The user with this id (ignoring case and outer spaces), or null. */
    public synchronized JsonObject user(String userId) {
        return users.get(key(userId));
    }

    /** The user linked to this external (social) login id, or null. */
    public synchronized JsonObject userByExternalId(String externalLoginId) {
        if (externalLoginId.isEmpty()) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (user.has("ExternalLoginId") && externalLoginId.equals(user.get("ExternalLoginId").getAsString())) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject account(String accountNumber) {
        return accounts.get(accountNumber);
    }

    /** Every user, in seeding order (copies of the list, the same objects). */
    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Every account, in seeding order. */
    public synchronized List<JsonObject> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Adds a user (UserID, Password, EmailID, RoleID, LanguageCode, MustChangePassword, DefaultAccountNumber, Accounts). */
    public synchronized void addUser(JsonObject user) {
        users.put(key(user.get("UserID").getAsString()), user);
    }

    /** Renames a user: the same record under its new UserID. */
    public synchronized void renameUser(String oldUserId, String newUserId) {
        JsonObject user = users.remove(key(oldUserId));
        user.addProperty("UserID", newUserId);
        users.put(key(newUserId), user);
        sessions.replaceAll((token, userKey) -> userKey.equals(key(oldUserId)) ? key(newUserId) : userKey);
    }

    /** The label languages, as their codes ("EN", "ES" ...). */
    public synchronized List<String> languages() {
        return new ArrayList<>(labels.keySet());
    }

    /** Issues a prelogin token, valid for TOKEN_SECONDS. */
    public synchronized String issuePreloginToken() {
        String token = UUID.randomUUID().toString();
        preloginTokens.put(token, now().plusSeconds(TOKEN_SECONDS));
        return token;
    }

    public synchronized boolean isPreloginToken(String token) {
        Instant expiry = preloginTokens.get(token);
        return expiry != null && now().isBefore(expiry);
    }

    /** Opens a session for the user and returns its login token. */
    public synchronized String openSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, key(userId));
        return token;
    }

    /** The user of a login token (the app's "Token" header), or null. */
    public synchronized JsonObject sessionUser(String token) {
        String userKey = sessions.get(token);
        return userKey == null ? null : users.get(userKey);
    }

    // ----- labels -----

    private void putLabel(String language, String key, JsonElement value) {
        JsonObject row = value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
        if (!value.isJsonObject()) {
            row.addProperty("ControlText", value.getAsString());
        }
        labels.computeIfAbsent(language.toUpperCase(Locale.ROOT), l -> new LinkedHashMap<>()).put(key, row);
    }

    /** Sets one label's text. */
    public synchronized void setLabel(String language, String key, String text) {
        JsonObject row = new JsonObject();
        row.addProperty("ControlText", text);
        putLabel(language, key, row);
        touch(LABELS);
    }

    /** The label rows of one language (every language when language is empty). */
    public synchronized List<JsonObject> labelRows(String language) {
        List<JsonObject> rows = new ArrayList<>();
        String lastUpdated = STAMP.format(changed.get(LABELS));
        for (Map.Entry<String, Map<String, JsonObject>> entry : labels.entrySet()) {
            if (!language.isEmpty() && !entry.getKey().equalsIgnoreCase(language)) {
                continue;
            }
            for (Map.Entry<String, JsonObject> label : entry.getValue().entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("ControlId", label.getKey());
                for (Map.Entry<String, JsonElement> field : label.getValue().entrySet()) {
                    row.add(field.getKey(), field.getValue());
                }
                row.addProperty("LanguageCode", entry.getKey());
                row.addProperty("LastUpdated", lastUpdated);
                rows.add(row);
            }
        }
        return rows;
    }

    // ----- hide/show features -----

    public synchronized Boolean feature(String featureId) {
        return features.get(featureId);
    }

    /** Switches a feature on or off; unknown ids are added. */
    public synchronized void setFeature(String featureId, boolean on) {
        features.put(featureId, on);
        featureChanged.put(featureId, now());
        touch(FEATURES);
    }

    /** The feature rows changed after since (all when since is null), or the one named. */
    public synchronized List<JsonObject> featureRows(String featureId, Instant since) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Boolean> feature : features.entrySet()) {
            Instant updated = featureChanged.get(feature.getKey());
            if ((featureId == null || featureId.equals(feature.getKey())) && (since == null || updated.isAfter(since))) {
                JsonObject row = new JsonObject();
                row.addProperty("FeatureId", feature.getKey());
                row.addProperty("FeatureName", feature.getKey());
                row.addProperty("Status", feature.getValue() ? "true" : "false");
                row.addProperty("LastUpdated", STAMP.format(updated));
                rows.add(row);
            }
        }
        return rows;
    }

    // ----- URLs -----

    /** The configured URLs and values, "{base}" and "{secure}" replaced by the server's base URLs (HTTP, HTTPS). */
    public synchronized JsonObject urls() {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : urls.entrySet()) {
            copy.addProperty(entry.getKey(), entry.getValue().getAsString().replace("{base}", baseUrl).replace("{secure}", secureBaseUrl));
        }
        return copy;
    }

    /** Sets one URL or value. */
    public synchronized void setUrl(String name, String value) {
        urls.addProperty(name, value);
        touch(URLS);
    }

    // ----- validations -----

    /** The validation rows (ControlName, PropertyName, Value); messages of one language, or of all when empty. */
    public synchronized List<JsonObject> validationRows(String language) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> control : validations.entrySet()) {
            for (Map.Entry<String, JsonElement> property : control.getValue().getAsJsonObject().entrySet()) {
                if (!property.getKey().equals("Messages")) {
                    rows.add(validationRow(control.getKey(), property.getKey(), property.getValue().getAsString()));
                    continue;
                }
                for (Map.Entry<String, JsonElement> messages : property.getValue().getAsJsonObject().entrySet()) {
                    if (!language.isEmpty() && !messages.getKey().equalsIgnoreCase(language)) {
                        continue;
                    }
                    for (Map.Entry<String, JsonElement> message : messages.getValue().getAsJsonObject().entrySet()) {
                        rows.add(validationRow(control.getKey(), message.getKey() + messages.getKey().toUpperCase(Locale.ROOT),
                                message.getValue().getAsString()));
                    }
                }
            }
        }
        return rows;
    }

    private static JsonObject validationRow(String control, String property, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("ControlName", control);
        row.addProperty("PropertyName", property);
        row.addProperty("Value", value);
        return row;
    }

    /** Sets one validation property of a control. */
    public synchronized void setValidation(String control, String property, String value) {
        if (!validations.has(control)) {
            validations.add(control, new JsonObject());
        }
        validations.getAsJsonObject(control).addProperty(property, value);
        touch(VALIDATIONS);
    }

    // ----- maintenance -----

    public synchronized Maintenance maintenance() {
        return maintenance;
    }

    /** Switches maintenance on (from now, until switched off) or off. */
    public synchronized void setMaintenance(boolean active) {
        Maintenance m = maintenance;
        maintenance = new Maintenance(active, now(), m.start(), m.durationMinutes(), m.detail(), m.upcomingDetail(), m.availableDetail());
        touch(SITE_STATUS);
        touch(URLS);
    }

    /** Schedules a maintenance window (start null: none). */
    public synchronized void scheduleMaintenance(Instant start, int durationMinutes) {
        Maintenance m = maintenance;
        maintenance = new Maintenance(m.active(), m.activeSince(), start, durationMinutes, m.detail(), m.upcomingDetail(), m.availableDetail());
        touch(SITE_STATUS);
        touch(URLS);
    }
}
