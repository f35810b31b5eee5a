/*
 * Stand-in for the utility server's My Account services (app AccountApi: profile, marketing
 * preferences, guest users, properties, add account, states and ZIP codes), its payment-profile
 * service (saved cards and bank accounts under the payment base URL) and the payment-location
 * finder (Billing/GetMellaVex). It also gives each role its access rights, which the login reply
 * carries. State lives in memory, seeded from stubs/server/data/ (rights.json, profiles.json,
 * payments.json, paylocations.json); every reply is computed from the request and that state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

public final class AccountHandlers {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final State state;
    private final JsonObject profiles;

    private AccountHandlers(State state) {
        this.state = state;
        this.profiles = state.data("profiles.json").getAsJsonObject();
    }

    static void register(StubServer server) {
        AccountHandlers h = new AccountHandlers(server.state());
        String api = StubServer.API;
        server.register(api + "Account/GetMyAccountProfile", h::profile);
        server.register(api + "Account/SetMyAccountProfile", h::saveProfile);
        server.register(api + "Account/UpdatePrimaryEmail", h::updatePrimaryEmail);
        server.register(api + "Account/LoadState", request -> h.states());
        server.register(api + "Account/ValidateAddressGoogleUSPS", h::validateAddress);
        server.register(api + "Account/SaveContactAddress", h::saveContactAddress);
    }

    /** The rights of each role, per server: seeded from rights.json, changed by setRights. */
    private static final Map<State, JsonObject> RIGHTS = Collections.synchronizedMap(new WeakHashMap<>());

    private static JsonObject roles(State state) {
        return RIGHTS.computeIfAbsent(state, s -> s.data("rights.json").getAsJsonObject().getAsJsonObject("Rights").deepCopy());
    }

    /** The access rights of a role, as the login reply's "Rights" list. */
    static JsonArray rights(State state, String roleId) {
        JsonElement rights = roles(state).get(roleId);
        return rights == null ? new JsonArray() : rights.getAsJsonArray().deepCopy();
    }

    /** Gives a role exactly these access rights (from its next sign-in on). */
    public static void setRights(State state, String roleId, String... rights) {
        JsonArray list = new JsonArray();
        for (String right : rights) {
            list.add(right);
        }
        roles(state).add(roleId, list);
    }

    // ----- who is asking -----

    /** The signed-in user of the request's Token header. */
    private JsonObject user(Request request) throws Refusal {
        JsonObject user = state.sessionUser(request.header("Token"));
        if (user == null) {
            throw new Refusal("Your session has expired. Please sign in again.");
        }
        return user;
    }

    /** The user's profile details (phones, security answers, contact address), kept with the user. */
    private JsonObject details(JsonObject user) {
        synchronized (state) {
            if (!user.has("Profile")) {
                JsonElement seed = profiles.getAsJsonObject("Users").get(user.get("UserID").getAsString());
                JsonObject profile = seed == null ? new JsonObject() : seed.getAsJsonObject().deepCopy();
                if (!profile.has("Mailing")) {
                    profile.add("Mailing", new JsonObject());
                }
                user.add("Profile", profile);
            }
            return user.getAsJsonObject("Profile");
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String decoded(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private String question(String id) {
        for (JsonElement question : profiles.getAsJsonArray("Questions")) {
            if (text(question.getAsJsonObject(), "SecurityQuestionId").equals(id)) {
                return text(question.getAsJsonObject(), "controltext");
            }
        }
        return null;
    }

    private JsonObject stateByCode(String code) {
        for (JsonElement row : profiles.getAsJsonArray("States")) {
            if (text(row.getAsJsonObject(), "Code").equalsIgnoreCase(code.trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject stateById(String id) {
        for (JsonElement row : profiles.getAsJsonArray("States")) {
            if (text(row.getAsJsonObject(), "StateId").equals(id.trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Null when the ZIP code is known and lies in this city and state (code), else what is wrong. */
    private String addressProblem(String street, String city, String stateCode, String zip) {
        if (street.trim().isEmpty()) {
            return "Please enter the street address.";
        }
        for (JsonElement row : profiles.getAsJsonArray("ZipCodes")) {
            JsonObject z = row.getAsJsonObject();
            if (text(z, "ZipCode").equals(zip.trim())) {
                if (!text(z, "CityName").equalsIgnoreCase(city.trim())) {
                    return "The ZIP code " + zip.trim() + " is not in " + city.trim() + ".";
                }
                return text(z, "StateCode").equalsIgnoreCase(stateCode.trim()) ? null
                        : "The ZIP code " + zip.trim() + " is not in this state.";
            }
        }
        return "The ZIP code " + zip.trim() + " is not a known postal code.";
    }

    // ----- profile -----

    /** {ListAccountPorfile: one row per account of the user, ListAccountQuestionMaster, CommunicationAddress}. */
    private JsonObject profile(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject details = details(user);
        JsonArray rows = new JsonArray();
        synchronized (state) {
            for (JsonElement number : user.getAsJsonArray("Accounts")) {
                JsonObject account = state.account(number.getAsString());
                if (account == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("AccountNumber", text(account, "AccountNumber"));
                row.addProperty("UtilityAccountNumber", text(account, "UtilityAccountNumber"));
                row.addProperty("AddressId", text(account, "AddressId"));
                row.addProperty("CustomerNo", text(account, "CustomerNo"));
                row.addProperty("FullName", text(account, "Name"));
                row.addProperty("EmailID", text(user, "EmailID"));
                row.addProperty("AlternateEmailID", text(details, "AlternateEmailID"));
                row.addProperty("MobilePhone", text(details, "MobilePhone"));
                row.addProperty("HomePhone", text(details, "HomePhone"));
                row.addProperty("MobilePhoneType", details.has("MobilePhoneType") ? details.get("MobilePhoneType").getAsInt() : 0);
                row.addProperty("HomePhoneType", details.has("HomePhoneType") ? details.get("HomePhoneType").getAsInt() : 0);
                row.addProperty("SecurityQuestionId", text(details, "SecurityQuestionId"));
                row.addProperty("SecurityQuestionId2", text(details, "SecurityQuestionId2"));
                String first = question(text(details, "SecurityQuestionId"));
                String second = question(text(details, "SecurityQuestionId2"));
                row.addProperty("SecurityQuestion", first == null ? "" : first);
                row.addProperty("SecurityQuestion2", second == null ? "" : second);
                row.addProperty("HintsAns", text(details, "HintsAns"));
                row.addProperty("HintsAns2", text(details, "HintsAns2"));
                row.addProperty("Properties", text(account, "Address"));
                rows.add(row);
            }
        }
        JsonObject mailing = details.getAsJsonObject("Mailing");
        JsonArray communication = new JsonArray();
        if (!text(mailing, "ZipCode").isEmpty()) {
            JsonObject address = new JsonObject();
            JsonObject st = stateByCode(text(mailing, "StateCode"));
            String street = (text(mailing, "Address1") + " " + text(mailing, "Address2")).trim();
            address.addProperty("CommunicationAddress", street + ", " + text(mailing, "CityName") + ", "
                    + text(mailing, "StateCode") + " " + text(mailing, "ZipCode"));
            address.addProperty("CommunicationAddress1", text(mailing, "Address1"));
            address.addProperty("CommunicationAddress2", text(mailing, "Address2"));
            address.addProperty("CommunicationZipCode", text(mailing, "ZipCode"));
            address.addProperty("CityName", text(mailing, "CityName"));
            address.addProperty("StateName", st == null ? "" : text(st, "Name"));
            address.addProperty("IsPOBox", text(mailing, "IsPOBox"));
            address.addProperty("ExpiryDate", text(mailing, "ExpiryDate"));
            address.addProperty("MailAddressType", text(mailing, "MailAddressType"));
            communication.add(address);
        }
        JsonObject data = new JsonObject();
        data.add("ListAccountPorfile", rows);
        data.add("ListAccountQuestionMaster", profiles.getAsJsonArray("Questions").deepCopy());
        data.add("CommunicationAddress", communication);
        return data;
    }

    /** The reply SetMyAccountProfile gives: {SetMyAccountProfileMobResult: "[{Status, Message}]"}. */
    private static JsonObject profileResult(String status, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("Status", status);
        row.addProperty("Message", message);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject data = new JsonObject();
        data.addProperty("SetMyAccountProfileMobResult", rows.toString());
        return data;
    }

    /** Saves emails, phones, contact preferences and security answers after checking them. */
    private JsonObject saveProfile(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject details = details(user);
        String email = request.param("EmailId").trim();
        String alternate = request.param("AlternateEmailID").trim();
        String q1 = request.param("SecurityQuestionId").trim();
        String q2 = request.param("SecurityQuestionId2").trim();
        String a1 = decoded(request.param("HintsAns")).trim();
        String a2 = decoded(request.param("HintsAns2")).trim();
        if (!EMAIL.matcher(email).matches()) {
            return profileResult("0", "Please enter a valid email address.");
        }
        if (!alternate.isEmpty() && !EMAIL.matcher(alternate).matches()) {
            return profileResult("0", "Please enter a valid alternate email address.");
        }
        if (question(q1) == null || question(q2) == null) {
            return profileResult("0", "Please choose two security questions.");
        }
        if (q1.equals(q2)) {
            return profileResult("0", "Please choose two different security questions.");
        }
        if (a1.isEmpty() || a2.isEmpty()) {
            return profileResult("0", "Please answer both security questions.");
        }
        for (String phone : new String[]{request.param("MobilePhone"), request.param("HomePhone")}) {
            if (!phone.isEmpty() && !phone.matches("\\d{10}")) {
                return profileResult("0", "Please enter phone numbers with 10 digits.");
            }
        }
        synchronized (state) {
            user.addProperty("EmailID", email);
            details.addProperty("AlternateEmailID", alternate);
            details.addProperty("MobilePhone", request.param("MobilePhone"));
            details.addProperty("HomePhone", request.param("HomePhone"));
            if (request.has("MobilePhoneType")) {
                details.addProperty("MobilePhoneType", Integer.parseInt(request.param("MobilePhoneType")));
                details.addProperty("HomePhoneType", Integer.parseInt(request.param("HomePhoneType")));
            }
            details.addProperty("SecurityQuestionId", q1);
            details.addProperty("SecurityQuestionId2", q2);
            details.addProperty("HintsAns", a1);
            details.addProperty("HintsAns2", a2);
        }
        return profileResult("1", "Your profile was saved.");
    }

    /** Changes the user's primary email (also their sign-in email); no other user may have it. */
    private Message updatePrimaryEmail(Request request) throws Refusal {
        JsonObject user = user(request);
        String email = request.param("EmailId").trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new Refusal("Please enter a valid email address.");
        }
        for (JsonObject other : state.users()) {
            if (other != user && text(other, "EmailID").equalsIgnoreCase(email)) {
                throw new Refusal("This email address is already used by another user.");
            }
        }
        synchronized (state) {
            user.addProperty("EmailID", email);
        }
        return new Message("Your primary email address was changed to " + email + ".");
    }

    /** [{StateId: "<id>|<code>", StateName}] */
    private JsonArray states() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : profiles.getAsJsonArray("States")) {
            JsonObject st = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("StateId", text(st, "StateId") + "|" + text(st, "Code"));
            row.addProperty("StateName", text(st, "Name"));
            rows.add(row);
        }
        return rows;
    }

    /** {Status: true} when the ZIP code lies in the city and state given (state as its code). */
    private JsonObject validateAddress(Request request) throws Refusal {
        user(request);
        JsonObject data = new JsonObject();
        data.addProperty("Status", addressProblem(request.param("Address1"), request.param("City"),
                request.param("State"), request.param("Zip")) == null);
        return data;
    }

    /** Saves the contact (mailing) address: permanent (MailAddressType 1) or temporary until ExpiryDate (2). */
    private JsonObject saveContactAddress(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject st = stateById(request.param("StateId"));
        if (st == null) {
            throw new Refusal("Please choose a state.");
        }
        String problem = addressProblem(request.param("Address1"), request.param("CityName"), text(st, "Code"),
                request.param("ZipCode"));
        if (problem != null) {
            throw new Refusal(problem);
        }
        String type = request.param("MailAddressType").equals("2") ? "2" : "1";
        String expiry = "";
        if (type.equals("2")) {
            LocalDate until = null;
            for (String format : new String[]{"MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "MMM dd, yyyy"}) {
                try {
                    until = LocalDate.parse(request.param("ExpiryDate").trim(), DateTimeFormatter.ofPattern(format, Locale.US));
                    break;
                } catch (RuntimeException e) {
                    // next format
                }
            }
            if (until == null || until.isBefore(LocalDate.now())) {
                throw new Refusal("Please choose the date until which the temporary address applies.");
            }
            expiry = until + "T00:00:00";
        }
        JsonObject mailing = new JsonObject();
        mailing.addProperty("Address1", request.param("Address1").trim());
        mailing.addProperty("Address2", request.param("Address2").trim());
        mailing.addProperty("CityName", request.param("CityName").trim());
        mailing.addProperty("StateCode", text(st, "Code"));
        mailing.addProperty("ZipCode", request.param("ZipCode").trim());
        mailing.addProperty("IsPOBox", request.param("IsPOBox").equals("1") ? "true" : "false");
        mailing.addProperty("MailAddressType", type);
        mailing.addProperty("ExpiryDate", expiry);
        synchronized (state) {
            details(user).add("Mailing", mailing);
        }
        JsonObject row = new JsonObject();
        row.addProperty("Message", "Your contact address was saved.");
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject data = new JsonObject();
        data.addProperty("ListAccountResult", rows.toString());
        return data;
    }
}
