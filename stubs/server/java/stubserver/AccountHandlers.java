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
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

public final class AccountHandlers {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final State state;
    private final JsonObject profiles;
    private final AtomicInteger requestIds = new AtomicInteger(600);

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
        server.register(api + "Account/GetSetMarketingPreferenceSetting", h::marketingPreferences);
        server.register(api + "Account/SetDefaultAccount", h::setDefaultAccount);
        server.register(api + "Account/DeleteAccount", h::deleteAccount);
        server.register(api + "Account/AddUserAccount", h::addAccount);
        server.register(api + "Billing/GetMellaVex", h::paymentLocations);
        server.registerRaw("maps/api/geocode/json", request -> new StubServer.Raw(h.geocode(request).toString()));
        server.register(api + "Account/GetInviteUserData", h::guests);
        server.register(api + "Account/GetInviteUserAccountNumber", h::inviteAccounts);
        server.register(api + "Account/GetUserRole", request -> h.guestRoles());
        server.register(api + "Account/AddUpdateGuestAccessRequestUser", h::inviteGuest);
        server.register(api + "Account/ResendGuestUserEmail", h::resendInvite);
        server.register(api + "Account/RevokeGuestUserAccess", h::revokeGuest);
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

    // ----- marketing preferences -----

    /**
     * Without PreferenceId: {ObjAccountPrefrenceOptions: [{PreferenceId, PreferenceName, IsEnabled "1"/"0"}]}.
     * With it (comma-separated ids, 0 for none): saves them as the user's choice and answers
     * {ObjAccountPrefrenceStatusMessage: [{Status, Message}]}.
     */
    private JsonObject marketingPreferences(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject details = details(user);
        JsonArray options = profiles.getAsJsonArray("MarketingOptions");
        JsonObject data = new JsonObject();
        if (request.has("PreferenceId")) {
            JsonArray chosen = new JsonArray();
            for (String id : request.param("PreferenceId").split(",")) {
                id = id.trim();
                if (id.isEmpty() || id.equals("0")) {
                    continue;
                }
                boolean known = false;
                for (JsonElement option : options) {
                    known |= text(option.getAsJsonObject(), "PreferenceId").equals(id);
                }
                if (!known) {
                    throw new Refusal("Unknown marketing preference " + id + ".");
                }
                chosen.add(id);
            }
            synchronized (state) {
                details.add("MarketingPreferences", chosen);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Status", "1");
            row.addProperty("Message", chosen.size() == 0 ? "You will not receive marketing messages."
                    : "Your marketing preferences were saved (" + chosen.size() + " of " + options.size() + " on).");
            JsonArray rows = new JsonArray();
            rows.add(row);
            data.add("ObjAccountPrefrenceStatusMessage", rows);
            return data;
        }
        JsonArray enabled = details.has("MarketingPreferences") ? details.getAsJsonArray("MarketingPreferences") : new JsonArray();
        JsonArray rows = new JsonArray();
        for (JsonElement element : options) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.addProperty("IsEnabled", enabled.contains(row.get("PreferenceId")) ? "1" : "0");
            rows.add(row);
        }
        data.add("ObjAccountPrefrenceOptions", rows);
        return data;
    }

    // ----- guest users -----

    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    /** The guest roles, from rights.json "Roles". */
    private JsonArray guestRoles() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : state.data("rights.json").getAsJsonObject().getAsJsonArray("Roles")) {
            JsonObject role = element.getAsJsonObject();
            if (role.get("Guest").getAsBoolean()) {
                JsonObject row = new JsonObject();
                row.addProperty("RoleID", text(role, "RoleID"));
                row.addProperty("RoleName", text(role, "RoleName"));
                rows.add(row);
            }
        }
        return rows;
    }

    private String roleName(String roleId) {
        for (JsonElement role : guestRoles()) {
            if (text(role.getAsJsonObject(), "RoleID").equals(roleId)) {
                return text(role.getAsJsonObject(), "RoleName");
            }
        }
        return null;
    }

    /** The guest requests the user made, kept with the user. */
    private JsonArray guestList(JsonObject user) {
        JsonObject details = details(user);
        synchronized (state) {
            if (!details.has("Guests")) {
                details.add("Guests", new JsonArray());
            }
            return details.getAsJsonArray("Guests");
        }
    }

    private JsonObject guest(JsonObject user, String requestId) throws Refusal {
        for (JsonElement guest : guestList(user)) {
            if (text(guest.getAsJsonObject(), "RequestID").equals(requestId.trim())) {
                return guest.getAsJsonObject();
            }
        }
        throw new Refusal("There is no such guest invitation.");
    }

    private static JsonObject status(String status, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("Status", status);
        data.addProperty("Message", message);
        return data;
    }

    /** [{RequestID, GuestName, GuestEmailAddress, Status, RoleId, RoleName, UtilityAccountNumber, dates ...}] */
    private JsonArray guests(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonArray rows = new JsonArray();
        synchronized (state) {
            for (JsonElement element : guestList(user)) {
                JsonObject guest = element.getAsJsonObject();
                JsonObject row = guest.deepCopy();
                String roleName = roleName(text(guest, "RoleId"));
                row.addProperty("RoleName", roleName == null ? "" : roleName);
                row.addProperty("ExpirationDate", text(guest, "AccessExpiryDate"));
                row.addProperty("ExpirationStatus", text(guest, "Status"));
                row.addProperty("CreatedDate", text(guest, "RequestDate"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** [{UtilityAccountNumber}] of the user's accounts, which a guest may be invited to. */
    private JsonArray inviteAccounts(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonArray rows = new JsonArray();
        synchronized (state) {
            for (JsonElement number : user.getAsJsonArray("Accounts")) {
                JsonObject account = state.account(number.getAsString());
                if (account != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("UtilityAccountNumber", text(account, "UtilityAccountNumber"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** RequestId 0 invites a guest (Pending); another RequestId changes that invitation's name, role and expiry. */
    private JsonObject inviteGuest(Request request) throws Refusal {
        JsonObject user = user(request);
        String requestId = request.param("RequestId").trim();
        String number = request.param("UtilityAccountNumber").trim();
        String name = request.param("GuestName").trim();
        String email = request.param("GuestEmailID").trim();
        String roleId = request.param("RoleID").trim();
        String expiry = request.param("AccessExpiryDate").trim();
        boolean owns = false;
        for (JsonElement account : inviteAccounts(request)) {
            owns |= text(account.getAsJsonObject(), "UtilityAccountNumber").equals(number);
        }
        if (!owns) {
            return status("0", "You can only invite guests to your own accounts.");
        }
        if (name.isEmpty()) {
            return status("0", "Please enter the guest's name.");
        }
        if (roleName(roleId) == null) {
            return status("0", "Please choose a guest role.");
        }
        if (!expiry.isEmpty()) {
            try {
                if (LocalDate.parse(expiry, US_DATE).isBefore(LocalDate.now())) {
                    return status("0", "The access expiry date must not be in the past.");
                }
            } catch (RuntimeException e) {
                return status("0", "The access expiry date is not a date.");
            }
        }
        synchronized (state) {
            if (!requestId.isEmpty() && !requestId.equals("0")) {
                JsonObject guest = guest(user, requestId);
                guest.addProperty("GuestName", name);
                guest.addProperty("RoleId", roleId);
                guest.addProperty("AccessExpiryDate", expiry);
                return status("1", "The guest access of " + name + " was updated.");
            }
            if (!EMAIL.matcher(email).matches()) {
                return status("0", "Please enter a valid email address.");
            }
            for (JsonElement element : guestList(user)) {
                JsonObject other = element.getAsJsonObject();
                if (text(other, "GuestEmailAddress").equalsIgnoreCase(email) && text(other, "UtilityAccountNumber").equals(number)
                        && !text(other, "Status").equals("Revoked")) {
                    return status("0", email + " is already a guest of this account.");
                }
            }
            JsonObject guest = new JsonObject();
            guest.addProperty("RequestID", String.valueOf(requestIds.incrementAndGet()));
            guest.addProperty("GuestName", name);
            guest.addProperty("GuestEmailAddress", email);
            guest.addProperty("Status", "Pending");
            guest.addProperty("RoleId", roleId);
            guest.addProperty("UtilityAccountNumber", number);
            guest.addProperty("AccessExpiryDate", expiry);
            guest.addProperty("RequestDate", LocalDate.now().format(US_DATE));
            guestList(user).add(guest);
        }
        return status("1", "An invitation was sent to " + email + ".");
    }

    /** Sends a pending invitation again. */
    private JsonObject resendInvite(Request request) throws Refusal {
        JsonObject guest = guest(user(request), request.param("requestID"));
        if (!text(guest, "Status").equals("Pending")) {
            return status("0", "Only a pending invitation can be sent again.");
        }
        return status("1", "The invitation was sent again to " + text(guest, "GuestEmailAddress") + ".");
    }

    /** Ends a guest's access. */
    private JsonObject revokeGuest(Request request) throws Refusal {
        JsonObject guest = guest(user(request), request.param("RequestID"));
        synchronized (state) {
            guest.addProperty("Status", "Revoked");
        }
        return status("1", "The access of " + text(guest, "GuestName") + " was revoked.");
    }

    // ----- properties (the user's accounts) -----

    /**
     * Adds to one GetUserSetting row (an account of the user) what the properties screen shows:
     * the property's name and service plans (profiles.json "Properties") and the user's contact
     * address (CommunicationAddress).
     */
    static void propertyFields(State state, JsonObject user, JsonObject row) {
        JsonObject profiles = state.data("profiles.json").getAsJsonObject();
        JsonElement property = profiles.getAsJsonObject("Properties").get(text(row, "AccountNumber"));
        if (property != null) {
            for (Map.Entry<String, JsonElement> field : property.getAsJsonObject().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
        }
        AccountHandlers h = new AccountHandlers(state);
        JsonObject mailing = h.details(user).getAsJsonObject("Mailing");
        if (!text(mailing, "ZipCode").isEmpty()) {
            row.addProperty("CommunicationAddress", (text(mailing, "Address1") + " " + text(mailing, "Address2")).trim() + ", "
                    + text(mailing, "CityName") + ", " + text(mailing, "StateCode") + " " + text(mailing, "ZipCode"));
        }
    }

    private JsonObject ownAccount(JsonObject user, String accountNumber) throws Refusal {
        for (JsonElement number : user.getAsJsonArray("Accounts")) {
            if (number.getAsString().equals(accountNumber.trim())) {
                return state.account(accountNumber.trim());
            }
        }
        throw new Refusal("This account is not one of yours.");
    }

    /** Makes one of the user's accounts the default (the one shown after sign-in). */
    private Message setDefaultAccount(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject account = ownAccount(user, request.param("AccountNumber"));
        synchronized (state) {
            user.addProperty("DefaultAccountNumber", text(account, "AccountNumber"));
        }
        return new Message("Account " + text(account, "UtilityAccountNumber") + " is now your default account.");
    }

    /** Removes an account from the user's properties; the default account stays. */
    private JsonObject deleteAccount(Request request) throws Refusal {
        JsonObject user = user(request);
        JsonObject account = ownAccount(user, request.param("AccountNumber"));
        String number = text(account, "AccountNumber");
        synchronized (state) {
            if (number.equals(text(user, "DefaultAccountNumber"))) {
                throw new Refusal("The default account cannot be removed. Please choose another default account first.");
            }
            JsonArray remaining = new JsonArray();
            for (JsonElement other : user.getAsJsonArray("Accounts")) {
                if (!other.getAsString().equals(number)) {
                    remaining.add(other);
                }
            }
            user.add("Accounts", remaining);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Message", "Account " + text(account, "UtilityAccountNumber") + " was removed from your properties.");
        return data;
    }

    /**
     * Adds a utility account to the user's properties: the account number must exist, its ZIP
     * code must match and no user may have it yet.
     */
    private Message addAccount(Request request) throws Refusal {
        JsonObject user = user(request);
        String number = request.param("UtilityAccountNumber").replace("-", "").trim();
        JsonObject account = null;
        for (JsonObject candidate : state.accounts()) {
            if (!number.isEmpty() && (number.equals(text(candidate, "UtilityAccountNumber")) || number.equals(text(candidate, "AccountNumber")))) {
                account = candidate;
            }
        }
        if (account == null) {
            throw new Refusal("No account has the account number " + number + ".");
        }
        if (request.has("ZipCode") && !text(account, "ZipCode").equals(request.param("ZipCode").trim())) {
            throw new Refusal("The ZIP code does not match this account.");
        }
        synchronized (state) {
            for (JsonObject other : state.users()) {
                if (other.getAsJsonArray("Accounts").contains(account.get("AccountNumber"))) {
                    throw new Refusal(other == user ? "This account is already one of your properties."
                            : "This account belongs to another user.");
                }
            }
            user.getAsJsonArray("Accounts").add(text(account, "AccountNumber"));
        }
        return new Message("The account " + text(account, "UtilityAccountNumber") + " was added successfully. Please sign in again to see it.");
    }

    // ----- for tests: a saved card of another date in an account's wallet (the processor refuses expired ones) -----

    private static final AtomicInteger SEEDED_CARDS = new AtomicInteger(900);

    /** Puts a saved card (number, expiry month and year) into the wallet of an account of the running server. */
    public static void addSavedCard(String accountNumber, String number, String month, String year) throws Refusal {
        JsonObject card = new JsonObject();
        int id = SEEDED_CARDS.incrementAndGet();
        card.addProperty("PaymentProfileId", id);
        card.addProperty("PaymentToken", "TKN" + id);
        card.addProperty("PaymentType", 1);
        card.addProperty("Number", number);
        card.addProperty("ExpMonth", month);
        card.addProperty("ExpYear", year);
        card.addProperty("Name", "John Smith");
        card.addProperty("Default", false);
        java.util.List<JsonObject> wallet = BillingHandlers.wallet(accountNumber);
        synchronized (wallet) {
            wallet.add(card);
        }
    }

    // ----- payment locations -----

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject zip(String code) {
        for (JsonElement row : profiles.getAsJsonArray("ZipCodes")) {
            if (text(row.getAsJsonObject(), "ZipCode").equals(code.trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The payment locations: before sign-in near the ZIP code sent (within 60 miles, nearest first;
     * every location when the ZIP code is empty), after sign-in near the user's default account.
     * Each row carries its Distance ("1.2 mi") from that place.
     */
    private JsonArray paymentLocations(Request request) throws Refusal {
        String zipCode;
        if (request.param("IsPreLogin").equals("0")) {
            JsonObject user = user(request);
            JsonObject account = state.account(text(user, "DefaultAccountNumber"));
            zipCode = account == null ? "" : text(account, "ZipCode");
        } else {
            zipCode = request.param("ZipCode").trim();
        }
        JsonObject from = zipCode.isEmpty() ? null : zip(zipCode);
        if (!zipCode.isEmpty() && from == null) {
            throw new Refusal("No payment locations are known near " + zipCode + ".");
        }
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement element : state.data("paylocations.json").getAsJsonArray()) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.addProperty("PaymentLocWebsite", text(row, "PaymentLocWebsite").replace("{base}", state.baseUrl()));
            double distance = from == null ? 0 : miles(from.get("Latitude").getAsDouble(), from.get("Longitude").getAsDouble(),
                    Double.parseDouble(text(row, "PaymentLatitude")), Double.parseDouble(text(row, "PaymentLongitude")));
            if (from != null && distance > 60) {
                continue;
            }
            row.addProperty("Distance", from == null ? "" : String.format(Locale.US, "%.1f mi", distance));
            row.addProperty("sort", distance);
            rows.add(row);
        }
        rows.sort((a, b) -> from == null ? text(a, "LocationName").compareTo(text(b, "LocationName"))
                : Double.compare(a.get("sort").getAsDouble(), b.get("sort").getAsDouble()));
        JsonArray result = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("sort");
            result.add(row);
        }
        if (result.size() == 0) {
            throw new Refusal("No payment locations are near " + zipCode + ".");
        }
        return result;
    }

    /**
     * Stand-in for the reverse-geocoding service: latlng "lat,lng" -> the nearest known ZIP code
     * (within 25 miles) in the geocoder's own reply shape, sent as is (not in the API envelope).
     */
    private JsonObject geocode(Request request) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        try {
            // No key parameter is read here, whereas Google's geocoder answers REQUEST_DENIED
            // without a valid key. A missing or unparsable latlng falls into the catch below and
            // gives ZERO_RESULTS, where Google answers INVALID_REQUEST.
            String[] latlng = request.param("latlng").split(",");
            double lat = Double.parseDouble(latlng[0].trim());
            double lng = Double.parseDouble(latlng[1].trim());
            JsonObject best = null;
            double bestMiles = 25;
            for (JsonElement element : profiles.getAsJsonArray("ZipCodes")) {
                JsonObject z = element.getAsJsonObject();
                double d = miles(lat, lng, z.get("Latitude").getAsDouble(), z.get("Longitude").getAsDouble());
                if (d < bestMiles) {
                    best = z;
                    bestMiles = d;
                }
            }
            if (best != null) {
                // This stub returns at most one result, the nearest known ZIP code within 25
                // miles, and that result has a single postal_code component. Google's reverse
                // geocoding returns several results, and their components also include the street,
                // locality, state and country.
                JsonObject component = new JsonObject();
                component.addProperty("long_name", text(best, "ZipCode"));
                component.addProperty("short_name", text(best, "ZipCode"));
                JsonArray types = new JsonArray();
                types.add("postal_code");
                component.add("types", types);
                JsonArray components = new JsonArray();
                components.add(component);
                JsonObject result = new JsonObject();
                result.add("address_components", components);
                result.addProperty("formatted_address", text(best, "CityName") + ", " + text(best, "StateCode") + " " + text(best, "ZipCode") + ", USA");
                results.add(result);
            }
        } catch (RuntimeException e) {
            // not coordinates: no results
        }
        reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply.add("results", results);
        return reply;
    }
}
