/*
 * Stand-in for the utility server's compare service that the compare screens call through
 * presenter.ChartPresenter (parsed by app.parser.ConsumptionParser): Compare/GetCompareData, the
 * account's use over the last 12 months next to the same months a year before ("me"), the
 * average home of its zip code and of the whole utility. The readings are the meters' readings of
 * UsageHandlers (stubs/server/data/usage.json); the zip and utility averages are those readings
 * scaled by the seeded neighbourhood factors.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class CompareHandlers {

    private CompareHandlers() {
    }

    static final String CURRENT_COLOR = "#C56E64";
    static final String PREVIOUS_COLOR = "#7CAB92";
    static final String ZIP_COLOR = "#7A99BB";
    static final String UTILITY_COLOR = "#D39D76";
    static final String ALLOCATION_COLOR = "#229ED4";

    static void register(StubServer server) {
        UsageHandlers.Usage u = new UsageHandlers.Usage(server.state());
        server.register(StubServer.API + "Compare/GetCompareData", request -> compare(u, request));
    }

    /**
     * {GetHeaderValue: [this month so far and projected], GetCompareMeCurrent / Previous / Zip /
     * Utility: 12 months each (MOD month number, YOD year, Consumed, ColorCode, AllocationValue,
     * AllocationColorCode), CompareChartType: [{compareChartType}]}, for the service Type (E/e, W/w,
     * G) in UnitCode (K own unit, D dollars, G gallons), of the meter MeterNumber or all of them.
     */
    private static JsonObject compare(UsageHandlers.Usage u, Request request) throws Refusal {
        String account = request.param("AccountNumber").trim();
        if (account.isEmpty() || u.state.account(account) == null) {
            throw new Refusal("No account found for this request.");
        }
        String type = request.param("Type").trim().toUpperCase(Locale.ROOT);
        if (!type.equals("E") && !type.equals("W") && !type.equals("G")) {
            throw new Refusal("Unknown service type " + request.param("Type") + ".");
        }
        List<JsonObject> meters = u.select(account, type, request.param("MeterNumber"));
        String unit = request.param("UnitCode");
        boolean allocation = type.equals("W") && request.param("Flag").equalsIgnoreCase("true");
        double zipFactor = u.neighbours.get("ZipFactor").getAsDouble();
        double utilityFactor = u.neighbours.get("UtilityFactor").getAsDouble();
        YearMonth last = YearMonth.now();
        JsonArray current = new JsonArray();
        JsonArray previous = new JsonArray();
        JsonArray zip = new JsonArray();
        JsonArray utility = new JsonArray();
        for (int i = 11; i >= 0; i--) {
            YearMonth month = last.minusMonths(i);
            double use = UsageHandlers.month(meters, month);
            // a neighbour's month is a whole month, also for the month not yet over
            double whole = UsageHandlers.days(meters, month.atDay(1), month.atEndOfMonth());
            double allowance = allocation ? allowance(meters) : 0;
            current.add(point(month, UsageHandlers.convert(meters, use, unit), CURRENT_COLOR, UsageHandlers.convert(meters, allowance, unit)));
            previous.add(point(month.minusYears(1), UsageHandlers.convert(meters, UsageHandlers.month(meters, month.minusYears(1)), unit),
                    PREVIOUS_COLOR, 0));
            zip.add(point(month, UsageHandlers.convert(meters, whole * zipFactor, unit), ZIP_COLOR, 0));
            utility.add(point(month, UsageHandlers.convert(meters, whole * utilityFactor, unit), UTILITY_COLOR, 0));
        }
        LocalDate yesterday = LocalDate.now().minusDays(1);
        double soFar = UsageHandlers.convert(meters, UsageHandlers.month(meters, last), unit);
        int elapsed = Math.max(1, YearMonth.from(yesterday).equals(last) ? yesterday.getDayOfMonth() : 1);
        double projected = soFar / elapsed * last.lengthOfMonth();
        double lastYear = UsageHandlers.convert(meters, UsageHandlers.days(meters, last.minusYears(1).atDay(1), last.minusYears(1).atEndOfMonth()), unit);
        String trend = projected > lastYear ? u.colors.get("HighColor").getAsString() : u.colors.get("LowColor").getAsString();
        JsonObject header = new JsonObject();
        header.addProperty("SoFar", UsageHandlers.number(soFar));
        header.addProperty("SoFarColorCode", trend);
        header.addProperty("ExpectedUsage", UsageHandlers.number(projected));
        header.addProperty("ExpectedUsageColorCode", trend);
        header.addProperty("PeakLoad", "");
        header.addProperty("PeakLoadColorCode", "");
        header.addProperty("LoadFactor", "");
        header.addProperty("LoadFactorColorCode", "");
        header.addProperty("UpToDecimalPlaces", 2);
        JsonObject chartType = new JsonObject();
        chartType.addProperty("compareChartType", "Column");
        JsonObject data = new JsonObject();
        data.add("GetHeaderValue", one(header));
        data.add("GetCompareMeCurrent", current);
        data.add("GetCompareMePrevious", previous);
        data.add("GetCompareMeZip", zip);
        data.add("GetCompareMeUtility", utility);
        data.add("CompareChartType", one(chartType));
        return data;
    }

    /** A water meter's seeded monthly allocation (summed over the meters asked for). */
    private static double allowance(List<JsonObject> meters) {
        double total = 0;
        for (JsonObject meter : meters) {
            total += meter.has("Allocation") ? meter.get("Allocation").getAsDouble() : 0;
        }
        return total;
    }

    private static JsonObject point(YearMonth month, double value, String color, double allocation) {
        JsonObject p = new JsonObject();
        p.addProperty("MOD", String.valueOf(month.getMonthValue()));
        p.addProperty("YOD", String.valueOf(month.getYear()));
        p.addProperty("Consumed", UsageHandlers.number(value));
        p.addProperty("ColorCode", color);
        p.addProperty("AllocationValue", allocation == 0 ? "" : UsageHandlers.number(allocation));
        p.addProperty("AllocationColorCode", ALLOCATION_COLOR);
        return p;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
