/*
 * Stand-in for the utility server's dashboard services that both dashboards (Dashboard_Screen,
 * ActModernDashboard, through app.dashboard.api.DashboardApi) call after sign-in: the user's accounts, the
 * about-my-home template id, the saved module order (read and save), the dashboard messages
 * (bill, outage and usage summaries, section switches, the week's weather), the modern
 * dashboard's bill and usage figures, and the side drawer's rate screen (the rate tiers of one
 * utility). The unread counts (V2/Notification/GetNotificationCount) are NotifyHandlers', computed from its inbox.
 * Seeded from stubs/server/data/dashboard.json and State's users, accounts, outages.json and the rate
 * tiers of billing.json ("Rates", the same tiers the bill screens show);
 * each reply is computed from the request, the signed-in user and that state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class DashboardHandlers {

    private DashboardHandlers() {
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final String[][] METERS = {{"E", "Power"}, {"W", "Water"}, {"G", "Gas"}};

    static void register(StubServer server) {
        State state = server.state();
        JsonObject seed = server.state().data("dashboard.json").getAsJsonObject();
        JsonArray outages = state.data("outages.json").getAsJsonArray();
        Map<String, String> orders = new HashMap<>();
        server.register(StubServer.API + "UserLogin/GetUserSetting", request -> userSetting(state, request));
        server.register(StubServer.API + "AboutMyHome/GetTemplateIdBasedOnModuleId", request -> templateId(seed, request));
        server.register(StubServer.API + "UserLogin/CustomerDashBoardorderDetail",
                request -> orderDetail(state, seed, orders, request));
        server.register(StubServer.API + "User/DashboardMessageMob", request -> dashboardMessage(state, seed, outages, request));
        server.register(StubServer.API + "Common/GetBillUsageDashboard", request -> billUsage(state, seed, request));
        JsonObject rates = state.data("billing.json").getAsJsonObject().getAsJsonObject("Rates");
        server.register(StubServer.API + "Usage/GetRateData", request -> rateData(state, rates, request));
    }

    /** The user of the session token sent, else the user named by the request. */
    private static JsonObject user(State state, Request request, String userId) throws Refusal {
        String token = request.header("Token");
        JsonObject user = token.isEmpty() ? state.user(userId) : state.sessionUser(token);
        if (user == null) {
            throw new Refusal(token.isEmpty() ? "Unknown user." : "Your session has expired. Please sign in again.");
        }
        return user;
    }

    /** The account, when it is one of the signed-in user's. */
    private static JsonObject ownAccount(State state, Request request, String userParam) throws Refusal {
        JsonObject user = user(state, request, request.param(userParam));
        String number = request.param("AccountNumber").trim();
        for (JsonElement own : user.getAsJsonArray("Accounts")) {
            if (own.getAsString().equals(number)) {
                return state.account(number);
            }
        }
        throw new Refusal("This account is not linked to your user ID.");
    }

    /** The user's accounts, one row each, with the user's id, role and default account. */
    private static JsonArray userSetting(State state, Request request) throws Refusal {
        JsonObject user = user(state, request, request.param("UserID"));
        JsonArray rows = new JsonArray();
        for (JsonElement number : user.getAsJsonArray("Accounts")) {
            JsonObject account = state.account(number.getAsString());
            if (account == null) {
                continue;
            }
            JsonObject row = account.deepCopy();
            row.addProperty("UserID", user.get("UserID").getAsString());
            row.addProperty("RoleID", user.get("RoleID").getAsString());
            row.addProperty("DefaultAccountNumber", user.get("DefaultAccountNumber").getAsString());
            row.addProperty("DefaultAddressId", state.account(user.get("DefaultAccountNumber").getAsString()) == null ? ""
                    : state.account(user.get("DefaultAccountNumber").getAsString()).get("AddressId").getAsString());
            AccountHandlers.propertyFields(state, user, row);
            rows.add(row);
        }
        return rows;
    }

    /** [{TemplateTypeId}] of the about-my-home (3) or about-my-business (4) form. */
    private static JsonArray templateId(JsonObject seed, Request request) throws Refusal {
        JsonObject templates = seed.getAsJsonObject("Templates");
        String module = request.param("ModuleID").trim();
        if (!templates.has(module)) {
            throw new Refusal("No form template for module " + module + ".");
        }
        JsonObject row = new JsonObject();
        row.addProperty("TemplateTypeId", templates.get(module).getAsString());
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /**
     * IsUpdated "1": saves the user's module order ("Module3,Module1,..."; each module 1-12 at most
     * once). Otherwise: the saved order (else the default) with today's weather of the account's city.
     */
    private static Object orderDetail(State state, JsonObject seed, Map<String, String> orders, Request request) throws Refusal {
        JsonObject user = user(state, request, request.param("UserId"));
        String userKey = user.get("UserID").getAsString().toLowerCase(Locale.ROOT);
        if (request.param("IsUpdated").equals("1")) {
            Set<String> modules = new LinkedHashSet<>();
            for (String token : request.param("ModuleCode").split(",")) {
                String module = token.trim();
                int id = module.startsWith("Module") ? number(module.substring(6)) : 0;
                if (id < 1 || id > 12 || !modules.add(module)) {
                    throw new Refusal("The module order is not valid.");
                }
            }
            synchronized (orders) {
                orders.put(userKey, String.join(",", modules));
            }
            return new Message("Your dashboard order was saved.");
        }
        String order;
        synchronized (orders) {
            order = orders.getOrDefault(userKey, seed.get("DefaultModuleOrder").getAsString());
        }
        JsonObject row = new JsonObject();
        row.addProperty("CustModuleOrder", order);
        JsonObject account = state.account(request.param("AccountNumber").trim());
        JsonArray week = account == null ? null : week(seed, account);
        if (week != null && week.size() > 0) {
            JsonObject today = week.get(0).getAsJsonObject();
            int high = number(today.get("High").getAsString());
            int low = number(today.get("Low").getAsString());
            row.addProperty("High_fahrenheit", String.valueOf(high));
            row.addProperty("Low_fahrenheit", String.valueOf(low));
            row.addProperty("Avg_fahrenheit", String.valueOf((high + low) / 2));
            row.addProperty("Icon", today.get("Icon").getAsString());
            row.addProperty("Icon_url", state.baseUrl() + "website/Images/" + today.get("Icon").getAsString() + ".png");
            row.addProperty("CityName", account.get("CityName").getAsString());
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject data = new JsonObject();
        data.add("objCustomerDashBoardorderDetailEntity", rows);
        return data;
    }

    /** The account's city's seven days from today, each with its date (MM/dd/yyyy) and city. */
    private static JsonArray week(JsonObject seed, JsonObject account) {
        JsonObject weather = seed.getAsJsonObject("Weather");
        String city = account.get("CityName").getAsString();
        if (!weather.has(city)) {
            return null;
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonArray days = new JsonArray();
        int i = 0;
        for (JsonElement element : weather.getAsJsonArray(city)) {
            JsonObject day = element.getAsJsonObject().deepCopy();
            day.addProperty("City", city);
            day.addProperty("Date", DAY.format(today.plusDays(i++)));
            days.add(day);
        }
        return days;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    /** The account's meters as the seed's usage names (Power, Water, Gas), in MeterType order. */
    private static Set<String> meters(JsonObject account) {
        Set<String> meters = new LinkedHashSet<>();
        String types = account.has("MeterType") ? account.get("MeterType").getAsString().toUpperCase(Locale.ROOT) : "";
        for (String[] meter : METERS) {
            if (types.contains(meter[0])) {
                meters.add(meter[1]);
            }
        }
        return meters;
    }

    /** Local today for the caller's offset in minutes (e.g. "-300"), UTC when none. */
    private static LocalDate today(Request request) {
        int offset = number(request.param("TimeOffSet").replace("+", ""));
        if (Math.abs(offset) > 18 * 60) {
            offset = 0;
        }
        return ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(offset).toLocalDate();
    }

    /**
     * Table: the bill (amount due, due date); Table1: the current outages; Table2: this period's usage
     * against the last one per meter; Table4: which of these the dashboard shows; Table5: the weather.
     */
    private static JsonObject dashboardMessage(State state, JsonObject seed, JsonArray outages, Request request) throws Refusal {
        JsonObject account = ownAccount(state, request, "UserId");
        String number = account.get("AccountNumber").getAsString();
        JsonObject data = new JsonObject();
        JsonObject bill = seed.getAsJsonObject("Bills").getAsJsonObject(number);
        if (bill != null) {
            double due = bill.get("AmountDue").getAsDouble();
            JsonObject billing = message(due > 0 ? "Amount due " + money(due) : "Your account is paid up",
                    due > 0 ? "Due on " + DAY.format(today(request).plusDays(bill.get("DueInDays").getAsInt())) : "Nothing is due",
                    "Billing period: " + bill.get("BillingPeriod").getAsString());
            JsonArray details = billing.getAsJsonArray("Details");
            JsonObject charges = bill.getAsJsonObject("Charges");
            for (String meter : meters(account)) {
                if (charges.has(meter)) {
                    details.add(meter + " charges: " + money(charges.get(meter).getAsDouble()));
                }
            }
            data.add("Table", one(billing));
            JsonObject usage = message("Usage this period", "", "");
            for (String meter : meters(account)) {
                JsonObject reading = bill.getAsJsonObject(meter);
                if (reading == null) {
                    continue;
                }
                double soFar = reading.get("SoFar").getAsDouble();
                double last = reading.get("LastMonth").getAsDouble();
                long change = last == 0 ? 0 : Math.round((soFar - last) * 100 / last);
                usage.getAsJsonArray("Readings").add(meter + ": " + amount(soFar) + " " + reading.get("Unit").getAsString()
                        + (change == 0 ? ", as last period" : ", " + Math.abs(change) + "% " + (change > 0 ? "more" : "less") + " than last period"));
            }
            data.add("Table2", one(usage));
        }
        JsonObject outage = message("", "", "");
        int current = 0;
        for (JsonElement element : outages) {
            JsonObject row = element.getAsJsonObject();
            if (!row.get("Planned").getAsBoolean()) {
                current++;
                outage.getAsJsonArray("Items").add(row.get("Title").getAsString() + ": " + row.get("Address").getAsString());
            }
        }
        outage.addProperty("Title", current == 0 ? "No outages in your area" : current + (current == 1 ? " outage" : " outages") + " in your area");
        data.add("Table1", one(outage));
        JsonArray sections = new JsonArray();
        for (JsonElement section : seed.getAsJsonArray("Sections")) {
            sections.add(section.deepCopy());
        }
        data.add("Table4", sections);
        JsonArray week = week(seed, account);
        data.add("Table5", week == null ? new JsonArray() : week);
        return data;
    }

    private static JsonObject message(String title, String subtitle, String detail) {
        JsonObject message = new JsonObject();
        message.addProperty("IsActive", "1");
        message.addProperty("Title", title);
        message.addProperty("SubTitle", subtitle);
        message.addProperty("Detail", detail);
        message.add("Items", new JsonArray());
        message.add("Details", new JsonArray());
        message.add("Readings", new JsonArray());
        return message;
    }

    private static JsonArray one(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** The modern dashboard: BillingData (totals per meter, due) and UsageData (one sample per meter). */
    private static JsonObject billUsage(State state, JsonObject seed, Request request) throws Refusal {
        JsonObject account = ownAccount(state, request, "userid");
        String number = account.get("AccountNumber").getAsString();
        JsonObject bill = seed.getAsJsonObject("Bills").getAsJsonObject(number);
        if (bill == null) {
            throw new Refusal("No bill is available for this account yet.");
        }
        JsonObject billing = new JsonObject();
        JsonObject usage = new JsonObject();
        JsonObject charges = bill.getAsJsonObject("Charges");
        double due = bill.get("AmountDue").getAsDouble();
        for (String meter : meters(account)) {
            JsonObject reading = bill.getAsJsonObject(meter);
            if (reading == null) {
                continue;
            }
            double soFar = reading.get("SoFar").getAsDouble();
            double last = reading.get("LastMonth").getAsDouble();
            billing.addProperty("Total" + meter + "Usage", amount(soFar));
            billing.addProperty("Total" + meter + "Charges", charges.has(meter) ? String.format(Locale.US, "%.2f", charges.get(meter).getAsDouble()) : "0.00");
            JsonObject sample = new JsonObject();
            sample.addProperty("Skey", meter.length());
            sample.addProperty("AccountNumber", number);
            sample.addProperty("UsageDate", DAY.format(today(request)));
            sample.addProperty("SoFar", String.format(Locale.US, "%.2f", soFar));
            sample.addProperty("ExpectedUsage", amount(last));
            sample.addProperty("PeakLoad", amount(Math.max(soFar, last) / 30 * 1.6));
            sample.addProperty("LoadFactor", "0.62");
            sample.addProperty("Average", amount(last / 30));
            sample.addProperty("Highest", amount(Math.max(soFar, last)));
            sample.addProperty("SoFarColorCode", soFar > last ? "#D32F2F" : "#388E3C");
            sample.addProperty("ExpectedUsageColorCode", "#1976D2");
            sample.addProperty("PeakLoadColorCode", "#F57C00");
            sample.addProperty("LoadFactorColorCode", "#7B1FA2");
            sample.addProperty("AverageColorCode", "#0097A7");
            sample.addProperty("HighestColorCode", "#5D4037");
            sample.addProperty("UpToDecimalPlaces", 2);
            sample.addProperty("IsOnlyAMI", "false");
            JsonArray samples = new JsonArray();
            samples.add(sample);
            usage.add(meter + "Usage", samples);
        }
        billing.addProperty("BillingPeriod", bill.get("BillingPeriod").getAsString());
        billing.addProperty("TotalBillThisPeriod", String.format(Locale.US, "%.2f", due));
        billing.addProperty("TotalAmountDue", String.format(Locale.US, "%.2f", due));
        billing.addProperty("RemainingBalanceDue", String.format(Locale.US, "%.2f", due));
        billing.addProperty("DueDate", DAY.format(LocalDate.now(ZoneOffset.UTC).plusDays(bill.get("DueInDays").getAsInt())));
        JsonObject data = new JsonObject();
        data.add("BillingData", billing);
        data.add("UsageData", usage);
        return data;
    }

    /** The rate tiers of one utility (Type E power, W water, G gas) when the account has that meter, else none. */
    private static JsonArray rateData(State state, JsonObject rates, Request request) throws Refusal {
        JsonObject account = ownAccount(state, request, "UserID");
        for (String[] meter : METERS) {
            if (meter[0].equalsIgnoreCase(request.param("Type").trim())) {
                return meters(account).contains(meter[1]) && rates.has(meter[1]) ? rates.getAsJsonArray(meter[1]).deepCopy() : new JsonArray();
            }
        }
        throw new Refusal("Unknown utility type.");
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
