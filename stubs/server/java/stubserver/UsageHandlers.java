/*
 * Stand-in for the utility server's usage services that the usage screens call through
 * api.ApiRequester (parsed by app.usage.UsageResponseParser): the account's meters
 * (Usage/GetMultiMeter, GetMultiMeterNew), a meter's usage by period and unit
 * (Usage/GetUsageData), the weather of those days (Usage/GetWeatherData), high-usage alert limits
 * (Usage/GetHighUsageAlert, SetHighUsageAlert), the rate plans of the rates screen (Usage/GetRateData),
 * demand-response campaigns (DR/GetCampaignList,
 * DR/GetActualExpectedUsage) and the Green Button file download (website/GreenButton). The meters
 * are seeded from stubs/server/data/usage.json; every reading is computed from the meter's seed
 * and the date asked for, so a month is the sum of its days and a day the sum of its hours. The
 * weather icons (website/Weather/*.png) are drawn here: a yellow sun, a grey cloud.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Raw;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class UsageHandlers {

    private UsageHandlers() {
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    /** Gallons in one HCF (hundred cubic feet). */
    static final double GALLONS_PER_HCF = 748.05;
    /** Share of a day's use in each hour, midnight first. */
    private static final double[] HOURS = {0.6, 0.5, 0.5, 0.5, 0.5, 0.6, 0.9, 1.3, 1.2, 1.0, 0.9, 0.9,
            1.0, 1.0, 1.0, 1.1, 1.3, 1.6, 1.9, 1.8, 1.5, 1.2, 0.9, 0.7};

    /** The server's usage state: meters, alert limits and campaigns, changed by the requests. */
    static final class Usage {
        final State state;
        final List<JsonObject> meters = new ArrayList<>();
        final JsonObject colors;
        final JsonObject units;
        final JsonObject neighbours;
        /** Alert limits by account + "|" + meter number. */
        final Map<String, JsonObject> alerts = new LinkedHashMap<>();
        final List<JsonObject> campaigns = new ArrayList<>();
        final JsonObject rates;

        Usage(State state) {
            this.state = state;
            JsonObject seed = state.data("usage.json").getAsJsonObject();
            for (JsonElement meter : seed.getAsJsonArray("meters")) {
                meters.add(meter.getAsJsonObject());
            }
            colors = seed.getAsJsonObject("colors");
            units = seed.getAsJsonObject("units");
            neighbours = seed.getAsJsonObject("neighbours");
            for (JsonElement alert : seed.getAsJsonArray("alerts")) {
                JsonObject a = alert.getAsJsonObject();
                alerts.put(a.get("AccountNumber").getAsString() + "|" + a.get("MeterNumber").getAsString(), a);
            }
            rates = seed.getAsJsonObject("rates");
            for (JsonElement campaign : seed.getAsJsonArray("campaigns")) {
                campaigns.add(campaign.getAsJsonObject());
            }
        }

        /** The account's meters of one type (E, W, G); all of them for an empty type. */
        synchronized List<JsonObject> meters(String account, String type) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject meter : meters) {
                if (meter.get("AccountNumber").getAsString().equals(account)
                        && (type.isEmpty() || meter.get("MeterType").getAsString().equalsIgnoreCase(type))) {
                    found.add(meter);
                }
            }
            return found;
        }

        /**
         * The meters a request is about: the one with that number (also when the number comes
         * with more text around it), else every meter of the type (the aggregate).
         */
        synchronized List<JsonObject> select(String account, String type, String meterNumber) throws Refusal {
            List<JsonObject> ofType = meters(account, type);
            if (ofType.isEmpty()) {
                throw new Refusal("No " + typeName(type) + " meter is linked to this account.");
            }
            for (JsonObject meter : ofType) {
                String number = meter.get("MeterNumber").getAsString();
                if (number.equalsIgnoreCase(meterNumber.trim())) {
                    return List.of(meter);
                }
            }
            if (!meterNumber.trim().isEmpty()) {
                for (JsonObject meter : ofType) {
                    if (meterNumber.contains(meter.get("MeterNumber").getAsString())) {
                        return List.of(meter);
                    }
                }
            }
            return ofType;
        }
    }

    static void register(StubServer server) {
        Usage u = new Usage(server.state());
        server.register(StubServer.API + "Usage/GetMultiMeter", request -> multiMeter(u, request));
        server.register(StubServer.API + "Usage/GetMultiMeterNew", request -> multiMeter(u, request));
        server.register(StubServer.API + "Usage/GetUsageData", request -> usageData(u, request));
        server.register(StubServer.API + "Usage/GetWeatherData", request -> weather(u, request));
        server.register(StubServer.API + "Usage/GetHighUsageAlert", request -> highUsage(u, request));
        server.register(StubServer.API + "Usage/SetHighUsageAlert", request -> saveHighUsage(u, request));
        server.register(StubServer.API + "DR/GetCampaignList", request -> campaigns(u, request));
        server.register(StubServer.API + "DR/GetActualExpectedUsage", request -> campaignUsage(u, request));
        server.register(StubServer.API + "Usage/GetRateData", request -> rates(u, request));
        for (String icon : new String[]{"sunny", "cloudy"}) {
            byte[] png = weatherIcon(icon);
            server.registerRaw("website/Weather/" + icon + ".png", (StubServer.RawEndpoint) request -> new Raw(png, "image/png"));
        }
        server.registerRaw("website/GreenButton", (StubServer.RawEndpoint) request -> greenButton(u, request));
    }

    // ----- readings -----

    static String typeName(String type) {
        switch (type.toUpperCase(Locale.ROOT)) {
            case "W":
                return "water";
            case "G":
                return "gas";
            default:
                return "power";
        }
    }

    /** The meter type of a usage type (1 power, 2 water, 3 gas, 4 solar). */
    static String typeOf(String usageType) {
        switch (usageType.trim()) {
            case "2":
                return "W";
            case "3":
                return "G";
            default:
                return "E";
        }
    }

    /** One meter's use on one day, in its own unit (kWh, HCF or CCF). */
    static double day(JsonObject meter, LocalDate date) {
        double base = meter.get("Base").getAsDouble() / 30.4;
        double swing = meter.get("Swing").getAsDouble();
        int peak = meter.get("PeakMonth").getAsInt();
        double month = date.getMonthValue() - 1 + (date.getDayOfMonth() - 1) / (double) date.lengthOfMonth();
        double season = 1 + swing * Math.cos(2 * Math.PI * (month - (peak - 1)) / 12);
        int seed = meter.get("MeterNumber").getAsString().hashCode();
        double wobble = 1 + 0.15 * Math.sin(date.toEpochDay() * 1.7 + seed % 7);
        double weekend = date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY ? 1.1 : 1.0;
        return base * season * wobble * weekend;
    }

    static double hour(JsonObject meter, LocalDate date, int hour) {
        double total = 0;
        for (double share : HOURS) {
            total += share;
        }
        return day(meter, date) * HOURS[hour] / total;
    }

    static double days(List<JsonObject> meters, LocalDate from, LocalDate to) {
        double sum = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            for (JsonObject meter : meters) {
                sum += day(meter, d);
            }
        }
        return sum;
    }

    /** A month's use up to yesterday (a month not yet begun is 0). */
    static double month(List<JsonObject> meters, YearMonth month) {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate to = month.atEndOfMonth().isAfter(yesterday) ? yesterday : month.atEndOfMonth();
        return to.isBefore(month.atDay(1)) ? 0 : days(meters, month.atDay(1), to);
    }

    /** Native units into the unit asked for: D dollars, G gallons, else the meter's own unit. */
    static double convert(List<JsonObject> meters, double amount, String unitCode) {
        switch (unitCode.trim().toUpperCase(Locale.ROOT)) {
            case "D":
                return amount * meters.get(0).get("Rate").getAsDouble();
            case "G":
                return amount * GALLONS_PER_HCF;
            default:
                return amount;
        }
    }

    static String unitLabel(String type, String unitCode) {
        switch (unitCode.trim().toUpperCase(Locale.ROOT)) {
            case "D":
                return "$";
            case "G":
                return "Gal";
            default:
                return type.equals("W") ? "HCF" : type.equals("G") ? "CCF" : "kWh";
        }
    }

    static String number(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static LocalDate date(String text, LocalDate fallback) {
        try {
            // the date part of "MM/dd/yyyy" or "MM/dd/yyyy hh:mm:ss a"
            return text == null || text.trim().isEmpty() ? fallback : LocalDate.parse(text.trim().split(" ")[0], DATE);
        } catch (DateTimeParseException e) {
            return fallback;
        }
    }

    static String monthName(int month) {
        return java.time.Month.of(month).getDisplayName(TextStyle.SHORT, Locale.US);
    }

    static String season(int month) {
        return month == 12 || month <= 2 ? "Winter" : month <= 5 ? "Spring" : month <= 8 ? "Summer" : "Fall";
    }

    // ----- endpoints -----

    private static String account(Usage u, Request request) throws Refusal {
        String account = request.param("AccountNumber").trim();
        if (account.isEmpty() || u.state.account(account) == null) {
            throw new Refusal("No account found for this request.");
        }
        return account;
    }

    /** {MeterDetails: [...], HighUsage: [{MeterType, HighUsageColorCode}]}: the account's meters of the type. */
    private static JsonObject multiMeter(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        String type = request.param("MeterType").trim();
        JsonArray details = new JsonArray();
        for (JsonObject meter : u.meters(account, type)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"MeterNumber", "MeterType", "Status", "Address", "MeterAttribute3"}) {
                row.add(key, meter.get(key));
            }
            row.addProperty("IsAMI", meter.get("IsAMI").getAsBoolean());
            details.add(row);
        }
        JsonObject high = new JsonObject();
        high.addProperty("MeterType", type);
        high.addProperty("HighUsageColorCode", overLimit(u, account, type) ? u.colors.get("HighColor").getAsString()
                : u.colors.get("LowColor").getAsString());
        JsonArray highUsage = new JsonArray();
        highUsage.add(high);
        JsonObject data = new JsonObject();
        data.add("MeterDetails", details);
        data.add("HighUsage", highUsage);
        return data;
    }

    /** True when a meter of the type has used more this month than its alert's monthly limit. */
    private static boolean overLimit(Usage u, String account, String type) {
        YearMonth now = YearMonth.now();
        for (JsonObject meter : u.meters(account, type)) {
            JsonObject alert;
            synchronized (u) {
                alert = u.alerts.get(account + "|" + meter.get("MeterNumber").getAsString());
            }
            if (alert != null && !alert.get("MonthLimit").getAsString().isEmpty()) {
                // 0 (or empty) is an alert turned off
                double limit = Double.parseDouble(alert.get("MonthLimit").getAsString());
                if (limit > 0 && month(List.of(meter), now) > limit) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The usage of the meter (or all meters of the type) for a period ending at Date
     * (MM/dd/yyyy, yesterday when empty): MI quarter-hours and H hours of that day, D its last 30
     * days, M 12 months, B 6 two-month bills, S 4 seasons; in the unit asked for (K, W, C own
     * unit; D dollars; G gallons).
     */
    private static JsonObject usageData(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        String type = typeOf(request.param("UsageType"));
        List<JsonObject> meters = u.select(account, type, request.param("MeterNumber"));
        String unit = request.param("UnitCode");
        String period = request.param("Period").trim().toUpperCase(Locale.ROOT);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate end = date(request.param("Date"), yesterday);
        if (end.isAfter(yesterday)) {
            end = yesterday;
        }
        boolean water = type.equals("W");
        JsonArray rows = new JsonArray();
        List<Double> values = new ArrayList<>();
        LocalDate from;
        LocalDate to = end;
        switch (period) {
            case "MI":
            case "H": {
                from = end;
                int slots = period.equals("MI") ? 96 : 24;
                for (int i = 0; i < slots; i++) {
                    int h = period.equals("MI") ? i / 4 : i;
                    double amount = 0;
                    for (JsonObject meter : meters) {
                        amount += hour(meter, end, h) / (slots / 24);
                    }
                    String label = String.format(Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12,
                            period.equals("MI") ? (i % 4) * 15 : 0, h < 12 ? "AM" : "PM");
                    rows.add(row(u, meters, unit, amount, end, label, end.format(DATE), 0, values));
                }
                break;
            }
            case "D": {
                from = end.minusDays(29);
                for (LocalDate d = from; !d.isAfter(end); d = d.plusDays(1)) {
                    double amount = days(meters, d, d);
                    double allocation = water ? allocation(meters, d.lengthOfMonth()) : 0;
                    rows.add(row(u, meters, unit, amount, d, d.format(DATE), d.format(DATE), allocation, values));
                }
                break;
            }
            case "B":
            case "S":
            case "M":
            default: {
                int step = period.equals("B") ? 2 : period.equals("S") ? 3 : 1;
                int count = period.equals("B") ? 6 : period.equals("S") ? 4 : 12;
                YearMonth last = YearMonth.from(end);
                if (period.equals("S")) {
                    // a season runs Dec-Feb, Mar-May, Jun-Aug, Sep-Nov: step to its last month
                    last = last.plusMonths((2 - last.getMonthValue() % 3 + 3) % 3);
                }
                YearMonth first = last.minusMonths((long) step * count - 1);
                from = first.atDay(1);
                for (int i = 0; i < count; i++) {
                    YearMonth start = first.plusMonths((long) i * step);
                    double amount = 0;
                    for (int m = 0; m < step; m++) {
                        amount += month(meters, start.plusMonths(m));
                    }
                    double allocation = water ? allocation(meters, 30) * 30 * step : 0;
                    YearMonth stop = start.plusMonths(step - 1);
                    JsonObject r = row(u, meters, unit, amount, stop.atEndOfMonth(), monthName(start.getMonthValue()),
                            start.atDay(1).format(DATE), allocation, values);
                    r.addProperty("Month", monthName(start.getMonthValue()) + (step == 2 ? "-" + monthName(stop.getMonthValue()) : ""));
                    r.addProperty("Year", String.valueOf(start.getYear()));
                    r.addProperty("SeasonName", season(stop.getMonthValue()) + ", " + stop.getYear());
                    rows.add(r);
                }
                to = YearMonth.from(end).atEndOfMonth().isAfter(end) ? end : YearMonth.from(end).atEndOfMonth();
                break;
            }
        }
        double average = values.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        double highest = values.stream().mapToDouble(Double::doubleValue).max().orElse(0);
        for (JsonElement r : rows) {
            JsonObject row = r.getAsJsonObject();
            double v = Double.parseDouble(row.get("UsageValue").getAsString());
            row.addProperty("UsageColorCode", level(u, v, average));
        }

        YearMonth thisMonth = YearMonth.now();
        double soFar = convert(meters, month(meters, thisMonth), unit);
        int elapsed = Math.max(1, yesterday.getMonth() == thisMonth.getMonth() ? yesterday.getDayOfMonth() : 0);
        double expected = soFar / elapsed * thisMonth.lengthOfMonth();
        double lastYear = convert(meters, month(meters, thisMonth.minusYears(1)), unit);
        double peak = 0;
        double dayTotal = 0;
        for (int h = 0; h < 24; h++) {
            double load = 0;
            for (JsonObject meter : meters) {
                load += hour(meter, yesterday, h);
            }
            peak = Math.max(peak, load);
            dayTotal += load;
        }
        JsonObject tentative = new JsonObject();
        tentative.addProperty("SoFar", number(soFar));
        tentative.addProperty("ExpectedUsage", number(expected));
        tentative.addProperty("PeakLoad", number(peak));
        tentative.addProperty("LoadFactor", number(peak == 0 ? 0 : dayTotal / 24 / peak * 100));
        tentative.addProperty("Average", number(average));
        tentative.addProperty("Highest", number(highest));
        String trend = expected > lastYear ? u.colors.get("HighColor").getAsString() : u.colors.get("LowColor").getAsString();
        tentative.addProperty("SoFarColorCode", trend);
        tentative.addProperty("ExpectedUsageColorCode", trend);
        tentative.addProperty("PeakLoadColorCode", u.colors.get("MidColor").getAsString());
        tentative.addProperty("LoadFactorColorCode", u.colors.get("MidColor").getAsString());
        tentative.addProperty("AverageColorCode", u.colors.get("MidColor").getAsString());
        tentative.addProperty("HighestColorCode", u.colors.get("HighColor").getAsString());
        tentative.addProperty("UpToDecimalPlaces", 2);
        tentative.addProperty("UnitName", unitLabel(type, unit));

        JsonObject place = new JsonObject();
        JsonObject acct = u.state.account(account);
        place.add("CityName", acct.get("CityName"));
        place.add("StateName", acct.get("StateName"));
        place.add("CountryName", acct.get("CountryName"));
        place.addProperty("FromDate", from.format(DATE));
        place.addProperty("ToDate", to.format(DATE));
        place.add("Zipcode", acct.get("ZipCode"));

        JsonObject bill = new JsonObject();
        bill.addProperty("FromDate", thisMonth.atDay(1).format(DATE));
        bill.addProperty("ToDate", yesterday.format(DATE));

        JsonObject data = new JsonObject();
        data.add("getTentativeData", array(tentative));
        data.add("listUsageColor", array(u.colors));
        data.add("objUsageGenerationResultSetOne", array(place));
        data.add("objUsageGenerationResultSetTwo", rows);
        data.add("objUsageGenerationResultSetThree", array(bill));
        return data;
    }

    /** A water meter's allowance for one day of a month with that many days (its seeded monthly allocation). */
    private static double allocation(List<JsonObject> meters, int daysInMonth) {
        double total = 0;
        for (JsonObject meter : meters) {
            total += meter.has("Allocation") ? meter.get("Allocation").getAsDouble() : 0;
        }
        return total / daysInMonth;
    }

    private static JsonObject row(Usage u, List<JsonObject> meters, String unit, double amount, LocalDate date, String label,
                                  String usageDate, double allocation, List<Double> values) {
        double value = convert(meters, amount, unit);
        values.add(value);
        JsonObject row = new JsonObject();
        row.addProperty("Month", monthName(date.getMonthValue()));
        row.addProperty("Year", String.valueOf(date.getYear()));
        row.addProperty("UsageDate", usageDate);
        row.addProperty("UsageValue", number(value));
        row.addProperty("DemandValue", number(value));
        row.addProperty("DateOfReading", date.format(DATE));
        row.addProperty("Hourly", label);
        row.addProperty("ToDate", date.format(DATE));
        row.addProperty("WeatherUsageDate", usageDate);
        row.addProperty("DemandColorCode", u.colors.get("MidColor").getAsString());
        row.addProperty("SeasonName", season(date.getMonthValue()) + ", " + date.getYear());
        row.addProperty("GenerationDate", usageDate);
        row.addProperty("GenerationValue", number(convert(meters, allocation, unit)));
        row.addProperty("GenerationValueColorCode", u.colors.get("WaterAllocationColor").getAsString());
        return row;
    }

    private static String level(Usage u, double value, double average) {
        return value <= average / 2 ? u.colors.get("LowColor").getAsString()
                : value <= average ? u.colors.get("MidColor").getAsString() : u.colors.get("HighColor").getAsString();
    }

    private static JsonArray array(JsonObject one) {
        JsonArray array = new JsonArray();
        array.add(one);
        return array;
    }

    /** The weather by day from FromDate to ToDate (at most 31 days) at the zip code: highs, lows and an icon. */
    private static JsonArray weather(Usage u, Request request) throws Refusal {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate to = date(request.param("ToDate"), yesterday);
        LocalDate from = date(request.param("FromDate"), to);
        if (from.isAfter(to) || ChronoUnit.DAYS.between(from, to) > 31) {
            throw new Refusal("The weather is kept for 31 days at a time.");
        }
        int zip = request.param("ZipCode").hashCode();
        JsonArray days = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            double mean = 55 - 25 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 15) / 365.0) + 6 * Math.sin(d.toEpochDay() + zip % 5);
            String icon = Math.floorMod(d.toEpochDay() + zip, 3) == 0 ? "cloudy" : "sunny";
            JsonObject day = new JsonObject();
            day.addProperty("Weatherdate", d.format(DATE));
            day.addProperty("High_fahrenheit", Math.round(mean + 9) + "°F");
            day.addProperty("Low_fahrenheit", Math.round(mean - 9) + "°F");
            day.addProperty("Icon", icon);
            day.addProperty("Icon_url", u.state.baseUrl() + "website/Weather/" + icon + ".png");
            days.add(day);
        }
        return days;
    }

    /** A 40 x 40 PNG: a yellow disc for "sunny", a grey one for "cloudy". */
    static byte[] weatherIcon(String icon) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(icon.equals("sunny") ? new java.awt.Color(0xFFC107) : new java.awt.Color(0x9E9E9E));
        g.fillOval(4, 4, 32, 32);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * {serviceUnitData: one row per meter of the usage type with its saved limits,
     * serviceTypeData: the units a limit can be set in}.
     */
    private static JsonObject highUsage(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        String usageType = request.param("UsageType").trim();
        String type = typeOf(usageType);
        JsonArray units = u.units.has(usageType) ? u.units.getAsJsonArray(usageType) : u.units.getAsJsonArray("1");
        JsonArray rows = new JsonArray();
        for (JsonObject meter : u.meters(account, type)) {
            JsonObject alert;
            synchronized (u) {
                alert = u.alerts.get(account + "|" + meter.get("MeterNumber").getAsString());
            }
            JsonObject row = new JsonObject();
            row.add("MeterNumber", meter.get("MeterNumber"));
            row.addProperty("IsAMI", meter.get("IsAMI").getAsBoolean());
            row.addProperty("DayLimit", alert == null ? "" : alert.get("DayLimit").getAsString());
            row.addProperty("MonthLimit", alert == null ? "" : alert.get("MonthLimit").getAsString());
            String unitId = alert == null ? units.get(0).getAsJsonObject().get("UnitID").getAsString() : alert.get("UnitID").getAsString();
            String unitCode = "";
            for (JsonElement unit : units) {
                if (unit.getAsJsonObject().get("UnitID").getAsString().equals(unitId)) {
                    unitCode = unit.getAsJsonObject().get("UnitCode").getAsString();
                }
            }
            row.addProperty("UnitCode", unitCode);
            row.addProperty("UnitID", unitId);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("serviceUnitData", rows);
        data.add("serviceTypeData", units);
        return data;
    }

    private static final Pattern METER_DETAIL = Pattern.compile("<MeterDetail>(.*?)</MeterDetail>", Pattern.DOTALL);

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (m.find()) {
            return m.group(1).trim();
        }
        return xml.contains("<" + name + "/>") ? "" : null;
    }

    /**
     * Saves the limits given as <HigUsageSetting><MeterDetail><MeterNumber/><DayLimit/><MonthLimit/>
     * <UnitID/></MeterDetail>...: each must be a meter of the account and each limit empty or a
     * number (0: no alert), else nothing is saved. Replies {Message}.
     */
    private static JsonObject saveHighUsage(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        String xml = request.param("HighUsageXml");
        Matcher m = METER_DETAIL.matcher(xml);
        List<JsonObject> limits = new ArrayList<>();
        while (m.find()) {
            String detail = m.group(1);
            String number = tag(detail, "MeterNumber");
            if (number == null || u.select(account, "", number).size() != 1) {
                throw new Refusal("Meter " + number + " is not linked to this account.");
            }
            JsonObject alert = new JsonObject();
            alert.addProperty("AccountNumber", account);
            alert.addProperty("MeterNumber", number);
            for (String name : new String[]{"DayLimit", "MonthLimit"}) {
                String value = tag(detail, name);
                value = value == null ? "" : value;
                if (!value.isEmpty()) {
                    try {
                        if (Double.parseDouble(value) < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        throw new Refusal("Please enter a limit of 0 or more for meter " + number + ".");
                    }
                }
                alert.addProperty(name, value);
            }
            String unitId = tag(detail, "UnitID");
            alert.addProperty("UnitID", unitId == null ? "1" : unitId);
            limits.add(alert);
        }
        if (limits.isEmpty()) {
            throw new Refusal("No meter limits were sent.");
        }
        synchronized (u) {
            for (JsonObject alert : limits) {
                u.alerts.put(account + "|" + alert.get("MeterNumber").getAsString(), alert);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("Message", "Your high usage alert settings were saved for " + limits.size()
                + (limits.size() == 1 ? " meter." : " meters."));
        return data;
    }

    /**
     * The rate plan of a service the account has (Type E, W or g): a time-of-use plan as one row
     * per hour (CurrentTime "hh:mm a", TimeMeridian, Rate, HexaCode of its band), a tiered plan as
     * its tiers (TierName, TierFrom, TierTo, Rate).
     */
    private static JsonArray rates(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        String type = request.param("Type").trim().toUpperCase(Locale.ROOT);
        if (!u.rates.has(type) || u.meters(account, type).isEmpty()) {
            throw new Refusal("No " + typeName(type) + " rate applies to this account.");
        }
        JsonObject plan = u.rates.getAsJsonObject(type);
        JsonArray rows = new JsonArray();
        if (plan.has("Bands")) {
            for (int h = 0; h < 24; h++) {
                for (JsonElement b : plan.getAsJsonArray("Bands")) {
                    JsonObject band = b.getAsJsonObject();
                    for (JsonElement hour : band.getAsJsonArray("Hours")) {
                        if (hour.getAsInt() == h) {
                            JsonObject row = new JsonObject();
                            row.addProperty("PlanType", plan.get("PlanType").getAsString());
                            row.addProperty("TierName", band.get("Name").getAsString());
                            row.addProperty("CurrentTime", String.format(Locale.US, "%02d:00 %s", h % 12 == 0 ? 12 : h % 12, h < 12 ? "AM" : "PM"));
                            row.addProperty("TimeMeridian", h < 12 ? "AM" : "PM");
                            row.addProperty("FromTime", String.format(Locale.US, "%02d:00", h));
                            row.addProperty("ToTime", String.format(Locale.US, "%02d:59", h));
                            row.add("Rate", band.get("Rate"));
                            row.add("HexaCode", band.get("HexaCode"));
                            rows.add(row);
                        }
                    }
                }
            }
        } else {
            for (JsonElement t : plan.getAsJsonArray("Tiers")) {
                JsonObject row = t.getAsJsonObject().deepCopy();
                row.addProperty("PlanType", plan.get("PlanType").getAsString());
                row.addProperty("Range", row.get("TierFrom").getAsString() + "-" + row.get("TierTo").getAsString());
                row.add("RangeType", plan.get("Unit"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonArray campaigns(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        JsonArray list = new JsonArray();
        for (JsonObject campaign : u.campaigns) {
            if (campaign.get("AccountNumber").getAsString().equals(account)) {
                JsonObject row = new JsonObject();
                row.add("CampaignId", campaign.get("CampaignId"));
                row.add("CampaignName", campaign.get("CampaignName"));
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The campaign's event days (seeded as days before today) between FromDate and ToDate: actual use of the
     * account's power meters on each, and the use expected without the event (its day a week
     * before).
     */
    private static JsonObject campaignUsage(Usage u, Request request) throws Refusal {
        String account = account(u, request);
        JsonObject campaign = null;
        for (JsonObject c : u.campaigns) {
            if (c.get("AccountNumber").getAsString().equals(account) && c.get("CampaignId").getAsString().equals(request.param("CampaignId").trim())) {
                campaign = c;
            }
        }
        if (campaign == null) {
            throw new Refusal("No such campaign for this account.");
        }
        List<JsonObject> meters = u.select(account, "E", "");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate to = date(request.param("ToDate"), yesterday);
        LocalDate from = date(request.param("FromDate"), to.minusYears(1));
        JsonArray actual = new JsonArray();
        JsonArray expected = new JsonArray();
        double totalActual = 0;
        double totalExpected = 0;
        int events = 0;
        for (JsonElement e : campaign.getAsJsonArray("EventDaysAgo")) {
            LocalDate day = LocalDate.now().minusDays(e.getAsInt());
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            double normal = days(meters, day.minusWeeks(1), day.minusWeeks(1));
            double used = days(meters, day, day) * 0.82;
            totalActual += used;
            totalExpected += normal;
            events++;
            JsonObject a = new JsonObject();
            a.addProperty("UsageDate", day.format(DATE));
            // the app draws "Label" as the bar colour and "color" as the day's caption
            String caption = day.format(DateTimeFormatter.ofPattern("MMM dd", Locale.US));
            a.add("Label", u.colors.get("LowColor"));
            a.addProperty("TotalUsages", number(used));
            a.addProperty("color", caption);
            actual.add(a);
            JsonObject x = new JsonObject();
            x.addProperty("UsageDate", day.format(DATE));
            x.add("Label", u.colors.get("HighColor"));
            x.addProperty("ExpectedUsage", number(normal));
            x.addProperty("color", caption);
            expected.add(x);
        }
        JsonObject range = new JsonObject();
        range.addProperty("FromDate", from.format(DATE));
        range.addProperty("ToDate", to.format(DATE));
        JsonObject data = new JsonObject();
        data.add("Table1", range);
        data.add("Expected", expected);
        data.add("Actual", actual);
        data.addProperty("TotalActualUsage", number(totalActual));
        data.addProperty("TotalExpected", number(totalExpected));
        data.addProperty("NumberOfEventParticipated", String.valueOf(events));
        data.addProperty("TotalSaving", number(totalExpected - totalActual));
        return data;
    }

    /**
     * The Green Button file (an ESPI-style XML feed) of the meter's daily readings from fromDate
     * to toDate (MM/dd/yyyy); refused for an unknown account or meter or a bad range.
     */
    private static Raw greenButton(Usage u, Request request) throws Refusal {
        String account = request.param("accNo").trim();
        if (u.state.account(account) == null) {
            throw new Refusal("No account found for this request.");
        }
        String meterNumber = request.param("meterNo").trim();
        List<JsonObject> meters = u.select(account, "", meterNumber);
        if (meters.size() != 1) {
            throw new Refusal("No meter " + meterNumber + " on this account.");
        }
        LocalDate from = date(request.param("fromDate"), null);
        LocalDate to = date(request.param("toDate"), null);
        if (from == null || to == null || from.isAfter(to)) {
            throw new Refusal("Please choose a start date on or before the end date.");
        }
        JsonObject meter = meters.get(0);
        String unit = unitLabel(meter.get("MeterType").getAsString(), "K");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
        xml.append("  <title>Green Button usage of meter ").append(meter.get("MeterNumber").getAsString())
                .append(", account ").append(account).append("</title>\n");
        // Each reading here is an IntervalReading holding a MM/dd/yyyy start date, a two-decimal
        // value and a unit label, inside a plain feed element. The Green Button (ESPI) format
        // instead uses an Atom feed in which each IntervalReading carries a timePeriod, with a
        // start in epoch seconds and a duration, plus an integer value; the unit of measure is
        // given once in a separate ReadingType entry, not on each reading.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            xml.append("  <IntervalReading><start>").append(d.format(DATE)).append("</start><value>")
                    .append(number(day(meter, d))).append("</value><unit>").append(unit).append("</unit></IntervalReading>\n");
        }
        xml.append("</feed>\n");
        return new Raw(xml.toString());
    }
}
