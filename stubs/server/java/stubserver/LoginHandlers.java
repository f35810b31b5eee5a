/*
 * Stand-in for the utility server's sign-in help, registration and account-credential services
 * that the app's login part calls through app.login.LoginService: login help (forgot password,
 * forgot user ID), the other-login-problem note, self-registration (form, step check, submit),
 * password and user-ID change after sign-in, the language list, and the audit record the app
 * sends on each screen. Every reply is computed from the request and State.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class LoginHandlers {

    private LoginHandlers() {
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    static void register(StubServer server) {
        State state = server.state();
        AtomicInteger references = new AtomicInteger(1000);
        List<JsonObject> audit = new ArrayList<>();
        server.register(StubServer.API + "UserLogin/GetLoginHelp", request -> loginHelp(state, request));
        server.register(StubServer.API + "UserLogin/CreateUserNotification", request -> userNotification(state, request, references));
        server.register(StubServer.API + "UserLogin/ChangeUsersPassword", request -> changePassword(state, request));
        server.register(StubServer.API + "UserLogin/UpdateUserIdNet", request -> changeUserId(state, request));
        server.register(StubServer.API + "Common/GetAllLanguage", request -> languages(state));
        server.register(StubServer.API + "Registration/GetRegistrationForm", request -> registrationForm(state));
        server.register(StubServer.API + "Registration/ValidateSinglePageRegistration", request -> register(state, request, false));
        server.register(StubServer.API + "Registration/SetCustomerRegistration",
                request -> register(state, request, request.param("IsVerfication").equals("0")));
        server.register("core/AuditInformation/SetAuditInformation", request -> {
            synchronized (audit) {
                audit.add(request.params);
            }
            return new Message("Saved.");
        });
    }

    /** A reply the app shows as a message: Data {Status "1", Message}. */
    private static JsonObject reply(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("Status", "1");
        data.addProperty("Message", message);
        return data;
    }

    /** The account with this account number or utility account number, or null. */
    private static JsonObject accountByNumber(State state, String number) {
        String wanted = number.replace("-", "").trim();
        for (JsonObject account : state.accounts()) {
            if (!wanted.isEmpty() && (wanted.equals(account.get("AccountNumber").getAsString())
                    || wanted.equals(account.get("UtilityAccountNumber").getAsString()))) {
                return account;
            }
        }
        return null;
    }

    /** The user whose accounts include this one, or null. */
    private static JsonObject owner(State state, JsonObject account) {
        for (JsonObject user : state.users()) {
            for (var number : user.getAsJsonArray("Accounts")) {
                if (number.getAsString().equals(account.get("AccountNumber").getAsString())) {
                    return user;
                }
            }
        }
        return null;
    }

    /** "j***@example.com" for "jsmith@example.com". */
    private static String masked(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    /**
     * Type 1 (forgot password) and type 2 (forgot user ID): the account number and the email of its
     * user must match; the answer says where the reset link or the user ID was sent.
     */
    private static JsonObject loginHelp(State state, Request request) throws Refusal {
        String email = request.param("Email").trim();
        if (email.isEmpty() || request.param("UtilityAccountNumber").trim().isEmpty()) {
            throw new Refusal("Please enter your account number and email address.");
        }
        JsonObject account = accountByNumber(state, request.param("UtilityAccountNumber"));
        JsonObject user = account == null ? null : owner(state, account);
        if (user == null) {
            throw new Refusal("No registered user has this account number.");
        }
        if (!user.get("EmailID").getAsString().equalsIgnoreCase(email)) {
            throw new Refusal("The email address does not match the one on this account.");
        }
        boolean forgotPassword = request.param("RequestType").equals("1") || request.param("type").equals("1");
        return reply(forgotPassword
                ? "A link to reset your password was sent to " + masked(email) + "."
                : "Your User ID was sent to " + masked(email) + ".");
    }

    /** Any other login problem: a note from the customer, answered with a reference number. */
    private static JsonObject userNotification(State state, Request request, AtomicInteger references) throws Refusal {
        String email = request.param("Email").trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new Refusal("Please enter a valid email address.");
        }
        if (request.param("MessageBody").trim().isEmpty()) {
            throw new Refusal("Please describe the problem.");
        }
        String number = request.param("UtilityAccountNumber");
        if (!number.trim().isEmpty() && accountByNumber(state, number) == null) {
            throw new Refusal("No account has this account number.");
        }
        return reply("Your message was sent. Your reference number is " + references.incrementAndGet() + ".");
    }

    /** The user of the session token sent, when one is sent; else the user named. */
    private static JsonObject signedInUser(State state, Request request, String userId) throws Refusal {
        String token = request.header("Token");
        JsonObject user = token.isEmpty() ? state.user(userId) : state.sessionUser(token);
        if (user == null) {
            throw new Refusal(token.isEmpty() ? "Unknown user." : "Your session has expired. Please sign in again.");
        }
        return user;
    }

    /** The value of a validation property, or "" (messages of the language EN). */
    private static String rule(State state, String control, String property) {
        for (JsonObject row : state.validationRows("EN")) {
            if (row.get("ControlName").getAsString().equals(control) && row.get("PropertyName").getAsString().equals(property)) {
                return row.get("Value").getAsString();
            }
        }
        return "";
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Null when the password meets the Password validation rules, else the rule's message. */
    private static String passwordProblem(State state, String password) {
        int min = number(rule(state, "Password", "Min_Length"), 8);
        int max = number(rule(state, "Password", "Max_Length"), 15);
        boolean ok = password.length() >= min && password.length() <= max
                && (!rule(state, "Password", "Uppercase").equals("true") || password.matches(".*[A-Z].*"))
                && (!rule(state, "Password", "Alphabet").equals("true") || password.matches(".*[a-z].*"))
                && (!rule(state, "Password", "Number").equals("true") || password.matches(".*[0-9].*"))
                && (!rule(state, "Password", "Special_Character").equals("true") || password.matches(".*[^A-Za-z0-9].*"));
        if (ok) {
            return null;
        }
        String message = rule(state, "Password", "InvalidErrorMessageEN");
        return message.isEmpty() ? "The new password does not meet the password rules." : message;
    }

    private static JsonObject changePassword(State state, Request request) throws Refusal {
        JsonObject user = signedInUser(state, request, request.param("UserID"));
        String newPassword = request.param("newpassword");
        if (!user.get("Password").getAsString().equals(request.param("oldpassword"))) {
            throw new Refusal("The current password is not correct.");
        }
        if (newPassword.equals(request.param("oldpassword"))) {
            throw new Refusal("The new password must differ from the current one.");
        }
        String problem = passwordProblem(state, newPassword);
        if (problem != null) {
            throw new Refusal(problem);
        }
        synchronized (state) {
            user.addProperty("Password", newPassword);
            user.addProperty("MustChangePassword", false);
        }
        return reply("Your password was changed. Please sign in with your new password.");
    }

    private static Message changeUserId(State state, Request request) throws Refusal {
        JsonObject user = signedInUser(state, request, request.param("UserID"));
        String oldUserId = request.param("OldUserId").trim();
        String newUserId = request.param("NewUserId").trim();
        String current = user.get("UserID").getAsString();
        if (!current.equalsIgnoreCase(oldUserId)) {
            throw new Refusal("The current User ID is not correct.");
        }
        if (newUserId.length() < number(rule(state, "UserID", "Min_Length"), 4)
                || newUserId.length() > number(rule(state, "UserID", "Max_Length"), 50)) {
            throw new Refusal("The new User ID has the wrong length.");
        }
        if (state.user(newUserId) != null) {
            throw new Refusal("This User ID is already taken.");
        }
        state.renameUser(current, newUserId);
        return new Message("Your User ID was changed to " + newUserId + ".");
    }

    /** The languages the labels come in, each named in English and in itself. */
    private static JsonArray languages(State state) {
        JsonArray rows = new JsonArray();
        for (String code : state.languages()) {
            Locale locale = Locale.forLanguageTag(code.toLowerCase(Locale.ROOT));
            JsonObject row = new JsonObject();
            row.addProperty("LanguageCode", code);
            row.addProperty("LanguageName", locale.getDisplayLanguage(Locale.ENGLISH));
            row.addProperty("LanguageDescription", locale.getDisplayLanguage(locale));
            rows.add(row);
        }
        return rows;
    }

    /**
     * One form control. id is the control's kind for the app's checks (16 email, 18 password,
     * 115 password confirmation, 95 user ID); type the way it is shown (1 text, 2 password);
     * filter 0 lets digits only.
     */
    private static JsonObject control(State state, String id, int type, int filter, String parameter, String label,
                                      String validation) {
        JsonObject control = new JsonObject();
        control.addProperty("ControlID", id);
        control.addProperty("ControlName", parameter);
        control.addProperty("MultiLingual", label);
        control.addProperty("ParameterName", parameter);
        control.addProperty("Type", String.valueOf(type));
        control.addProperty("SCPControlType", String.valueOf(filter));
        control.addProperty("Mandatory", "true");
        control.addProperty("IsMobile", "true");
        control.addProperty("Min_Length", rule(state, validation, "Min_Length"));
        control.addProperty("Max_Length", rule(state, validation, "Max_Length"));
        control.addProperty("InvalidErrorMessage", rule(state, validation, "InvalidErrorMessageEN"));
        if (validation.equals("Password")) {
            for (String flag : new String[]{"8-15_Characters", "Number", "Alphabet", "Uppercase", "Special_Character", "Security_Level"}) {
                control.addProperty(flag, rule(state, validation, flag));
            }
        }
        return control;
    }

    /** Two steps: the account (number and ZIP code), then the sign-in details; lengths from the validations. */
    private static JsonObject registrationForm(State state) {
        JsonArray account = new JsonArray();
        account.add(control(state, "1", 1, 0, "UtilityAccountNumber", "ML_Registration_Lbl_AccountNumber", "Account"));
        account.add(control(state, "2", 1, 0, "ZipCode", "ML_Registration_Lbl_ZipCode", "ZipCode"));
        JsonArray signIn = new JsonArray();
        signIn.add(control(state, "16", 1, 1, "EmailID", "ML_Registration_Lbl_Email", "Email"));
        signIn.add(control(state, "95", 1, 1, "UserID", "ML_Registration_Lbl_UserID", "UserID"));
        signIn.add(control(state, "18", 2, 1, "Password", "ML_Registration_Lbl_Password", "Password"));
        signIn.add(control(state, "115", 2, 1, "ConfirmPassword", "ML_Registration_Lbl_ConfirmPassword", "Password"));
        JsonArray steps = new JsonArray();
        JsonObject first = new JsonObject();
        first.add("0", account);
        steps.add(first);
        JsonObject second = new JsonObject();
        second.add("1", signIn);
        steps.add(second);
        JsonArray phoneTypes = new JsonArray();
        String[][] types = {{"1", "Mobile"}, {"2", "Home"}, {"3", "Work"}};
        for (String[] type : types) {
            JsonObject phoneType = new JsonObject();
            phoneType.addProperty("MasterCode", type[0]);
            phoneType.addProperty("Name", type[1]);
            phoneTypes.add(phoneType);
        }
        JsonObject form = new JsonObject();
        form.add("ControlList", steps);
        form.add("SecurityQuestions", new JsonArray());
        form.add("PhoneTypes", phoneTypes);
        return form;
    }

    /**
     * Checks what has been entered so far (the account must exist, match its ZIP code and not be
     * registered yet; the email must look like one; the user ID must be free; the password must
     * meet the rules). With create set, the user is added and can sign in.
     */
    private static JsonObject register(State state, Request request, boolean create) throws Refusal {
        JsonObject account = null;
        if (request.has("UtilityAccountNumber")) {
            account = accountByNumber(state, request.param("UtilityAccountNumber"));
            if (account == null) {
                throw new Refusal("No account has this account number.");
            }
            if (request.has("ZipCode") && !account.get("ZipCode").getAsString().equals(request.param("ZipCode").trim())) {
                throw new Refusal("The ZIP code does not match this account.");
            }
            if (owner(state, account) != null) {
                throw new Refusal("This account is already registered. Please sign in.");
            }
        }
        if (request.has("EmailID") && !EMAIL.matcher(request.param("EmailID").trim()).matches()) {
            throw new Refusal("Please enter a valid email address.");
        }
        String userId = request.param("UserID").trim();
        if (request.has("UserID") && state.user(userId) != null) {
            throw new Refusal("This User ID is already taken.");
        }
        if (request.has("Password")) {
            String problem = passwordProblem(state, request.param("Password"));
            if (problem != null) {
                throw new Refusal(problem);
            }
        }
        if (!create) {
            return reply("OK");
        }
        if (account == null || userId.isEmpty() || !request.has("Password") || !request.has("EmailID")) {
            throw new Refusal("Please fill in every step of the form.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserID", userId);
        user.addProperty("Password", request.param("Password"));
        user.addProperty("ExternalLoginId", request.param("ExternalLoginId"));
        user.addProperty("EmailID", request.param("EmailID").trim());
        user.addProperty("RoleID", "1");
        String language = request.param("LanguageCode");
        user.addProperty("LanguageCode", language.isEmpty() ? "EN" : language);
        user.addProperty("MustChangePassword", false);
        user.addProperty("DefaultAccountNumber", account.get("AccountNumber").getAsString());
        JsonArray accounts = new JsonArray();
        accounts.add(account.get("AccountNumber").getAsString());
        user.add("Accounts", accounts);
        state.addUser(user);
        return reply("Your registration is complete. You can now sign in as " + userId + ".");
    }
}
