/*
 * Stand-in for the utility server's energy-assistance (low-income) services: the eligibility
 * form's option lists and the eligibility check the app calls through service.GoalRequestService
 * (api/Efficiency/GetAllMastersMob, ValidateEligibilityMob), and the household application the
 * app reads and submits through app.account3.WebServices (portal UserLogin.svc/...Mob). The option
 * lists, income limits and program rules are seeded from stubs/server/data/lowincome.json; the
 * households and applications are kept in memory, and every reply is computed from the request
 * and that state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class LowIncomeHandlers {

    private LowIncomeHandlers() {
    }

    /** The seed plus each account's household (size and bill choice) as last checked or applied. */
    static final class Assistance {
        final JsonObject seed;
        final Map<String, JsonObject> households = new HashMap<>();
        final Map<String, JsonObject> applications = new HashMap<>();
        int nextApplicant = 7100;

        Assistance(JsonObject seed) {
            this.seed = seed;
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("Households").entrySet()) {
                households.put(entry.getKey(), entry.getValue().getAsJsonObject().deepCopy());
            }
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("Applications").entrySet()) {
                applications.put(entry.getKey(), entry.getValue().getAsJsonObject().deepCopy());
            }
        }

        JsonArray lookup(String list) {
            return seed.getAsJsonObject("Lookups").getAsJsonArray(list);
        }

        /** The name of a lookup row by its id field, or "". */
        String name(String list, String idField, String nameField, String id) {
            for (JsonElement element : lookup(list)) {
                if (element.getAsJsonObject().get(idField).getAsString().equals(id)) {
                    return element.getAsJsonObject().get(nameField).getAsString();
                }
            }
            return "";
        }

        JsonObject byId(String list, String id) {
            for (JsonElement element : seed.getAsJsonArray(list)) {
                if (element.getAsJsonObject().get("ID").getAsString().equals(id)) {
                    return element.getAsJsonObject();
                }
            }
            return null;
        }
    }

    static void register(StubServer server) {
        State state = server.state();
        Assistance assistance = new Assistance(state.data("lowincome.json").getAsJsonObject());
        server.register(StubServer.API + "Efficiency/GetAllMastersMob", request -> masters(state, assistance, request));
        server.register(StubServer.API + "Efficiency/ValidateEligibilityMob", request -> eligibility(state, assistance, request));
        String portal = "portal/UserLogin.svc/";
        server.registerRaw(portal + "GetDwellingTypeMob", (StubServer.RawEndpoint) request -> result("GetDwellingTypeMob", assistance.lookup("DwellingTypes")));
        server.registerRaw(portal + "GetPrimaryFuelTypeMob", (StubServer.RawEndpoint) request -> result("GetPrimaryFuelTypeMob", assistance.lookup("PrimaryFuels")));
        server.registerRaw(portal + "GetSecondryFuelTypeMob", (StubServer.RawEndpoint) request -> result("GetSecondryFuelTypeMob", assistance.lookup("SecondaryFuels")));
        server.registerRaw(portal + "GetApplicantOftenPaidMob", (StubServer.RawEndpoint) request -> result("GetApplicantOftenPaidMob", assistance.lookup("OftenPaid")));
        server.registerRaw(portal + "GetCityStateAndCountryMob", (StubServer.RawEndpoint) request -> places(assistance, query(request)));
        server.registerRaw(portal + "GetApplicantHouseholdInformationMob",
                (StubServer.RawEndpoint) request -> application(state, assistance, query(request)));
        server.registerRaw(portal + "GetSetApplicantHouseholdInformationMob",
                (StubServer.RawEndpoint) request -> saveApplication(state, assistance, query(request)));
    }

    /**
     * The portal services' fields: the body's EncQuery ("a=1&b=2", URL-encoded values; sent as it is,
     * since the app's encryption is not available here), or the plain body members.
     */
    static Map<String, String> query(Request request) {
        Map<String, String> fields = new HashMap<>();
        String encoded = request.param("EncQuery");
        if (encoded.isEmpty()) {
            request.params.entrySet().forEach(e -> fields.put(e.getKey(), request.param(e.getKey())));
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** {"<Method>Result": value}, the portal services' reply. */
    private static JsonObject result(String method, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add(method + "Result", value.deepCopy());
        return reply;
    }

    /** Cities (those of the zip code when it is one of theirs, else all), states and countries. */
    private static JsonObject places(Assistance assistance, Map<String, String> fields) {
        String zip = fields.getOrDefault("ZipCode", "").trim();
        JsonArray cities = new JsonArray();
        for (JsonElement city : assistance.lookup("Cities")) {
            if (city.getAsJsonObject().get("Zip").getAsString().equals(zip)) {
                cities.add(city.deepCopy());
            }
        }
        if (cities.size() == 0) {
            cities = assistance.lookup("Cities").deepCopy();
        }
        JsonObject places = new JsonObject();
        places.add("Cities", cities);
        places.add("States", assistance.lookup("States").deepCopy());
        places.add("Countries", assistance.lookup("Countries").deepCopy());
        return result("GetCityStateAndCountryMob", places);
    }

    private static String yesNo(String flag) {
        return flag.equalsIgnoreCase("true") || flag.equals("1") ? "Yes" : "No";
    }

    private static String bool(String flag) {
        return flag.equalsIgnoreCase("true") || flag.equals("1") ? "true" : "false";
    }

    private static JsonArray one(JsonObject row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }

    /**
     * {GetApplicantHouseholdInformationMobResult: [{Addressinfo, Dwellinginfo, Fuelinfo, Familyinfo,
     * Earninfo, UnEarninfo}]}: the account's saved application, ids with their names (_Desc); an
     * empty array when the account has none.
     */
    private static JsonObject application(State state, Assistance assistance, Map<String, String> fields) throws Refusal {
        String accountNumber = fields.getOrDefault("AccountNumber", "");
        if (state.account(accountNumber) == null) {
            throw new Refusal("Unknown account number.");
        }
        JsonArray result = new JsonArray();
        synchronized (assistance) {
            JsonObject saved = assistance.applications.get(accountNumber);
            if (saved != null) {
                JsonObject info = new JsonObject();
                JsonObject address = saved.getAsJsonObject("Address").deepCopy();
                for (String prefix : new String[] {"Home", "Mailing"}) {
                    address.addProperty(prefix + "City_Desc", assistance.name("Cities", "CityID", "CityName", address.get(prefix + "City").getAsString()));
                    address.addProperty(prefix + "State_Desc", assistance.name("States", "StateID", "StateCode", address.get(prefix + "State").getAsString()));
                    address.addProperty(prefix + "Country_Desc", assistance.name("Countries", "CountryID", "CountryName", address.get(prefix + "Country").getAsString()));
                }
                info.add("Addressinfo", one(address));
                JsonObject dwelling = saved.getAsJsonObject("Dwelling").deepCopy();
                dwelling.addProperty("ApplicantId", saved.get("ApplicantId").getAsString());
                dwelling.addProperty("DwellingType_Desc", assistance.name("DwellingTypes", "ID", "DwellingName", dwelling.get("DwellingType").getAsString()));
                dwelling.addProperty("DwellOwnership_Desc", dwelling.get("DwellOwnership").getAsString().equals("2") ? "Renter" : "Owner");
                for (String flag : new String[] {"IsIncludeElec", "IsLowincomeAssist", "IsResidentHCare"}) {
                    dwelling.addProperty(flag, bool(dwelling.get(flag).getAsString()));
                }
                info.add("Dwellinginfo", one(dwelling));
                JsonObject fuel = saved.getAsJsonObject("Fuel").deepCopy();
                fuel.addProperty("PrimaryFuelType", assistance.name("PrimaryFuels", "ID", "FuelName", fuel.get("PrimaryFuelTypeID").getAsString()));
                fuel.addProperty("SecondaryFuelType", assistance.name("SecondaryFuels", "ID", "FuelName", fuel.get("SecondaryFuelTypeID").getAsString()));
                info.add("Fuelinfo", one(fuel));
                JsonArray family = new JsonArray();
                for (JsonElement element : saved.getAsJsonArray("Family")) {
                    JsonObject member = element.getAsJsonObject().deepCopy();
                    member.addProperty("Citizen_Desc", yesNo(member.get("Citizen").getAsString()));
                    member.addProperty("ISDisable_Desc", yesNo(member.get("ISDisable").getAsString()));
                    member.addProperty("Sex_Desc", member.get("Sex").getAsString().equals("2") ? "Female" : "Male");
                    family.add(member);
                }
                info.add("Familyinfo", family);
                JsonArray earned = new JsonArray();
                for (JsonElement element : saved.getAsJsonArray("Earned")) {
                    JsonObject income = element.getAsJsonObject().deepCopy();
                    income.addProperty("OftenPaid_Desc", assistance.name("OftenPaid", "ID", "PaidName", income.get("OftenPaid").getAsString()));
                    earned.add(income);
                }
                info.add("Earninfo", earned);
                JsonObject unearned = saved.getAsJsonObject("UnEarned").deepCopy();
                unearned.addProperty("IsUnearnedSIncome_Desc", yesNo(unearned.get("IsUnearnedSIncome").getAsString()));
                unearned.addProperty("Frequency_Desc", assistance.name("OftenPaid", "ID", "PaidName", unearned.get("Frequency").getAsString()));
                String type = unearned.get("IncomeType").getAsString();
                JsonArray types = assistance.seed.getAsJsonArray("IncomeTypes");
                unearned.addProperty("IncomeType", type.matches("\\d+") && Integer.parseInt(type) <= types.size()
                        ? types.get(Integer.parseInt(type) - 1).getAsString() : type);
                info.add("UnEarninfo", one(unearned));
                result.add(info);
            }
        }
        return result("GetApplicantHouseholdInformationMob", result);
    }

    /** The fields of each <record> element in an XML list, as name -> text. */
    private static JsonArray records(String xml, String record) {
        JsonArray rows = new JsonArray();
        Matcher m = Pattern.compile("<" + record + ">(.*?)</" + record + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        while (m.find()) {
            JsonObject row = new JsonObject();
            Matcher field = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(m.group(1));
            while (field.find()) {
                row.addProperty(field.group(1), field.group(2));
            }
            rows.add(row);
        }
        return rows;
    }

    private static String field(JsonObject row, String name) {
        return row.has(name) ? row.get(name).getAsString() : "";
    }

    /**
     * Saves the application of AccountNumber: the address, dwelling and fuel fields, the <Family>
     * members, the <Income> earned incomes and the unearned income. The home address, zip, city and
     * the primary fuel are required. Replies {GetSetApplicantHouseholdInformationMobResult: [{Status,
     * Message}]}.
     */
    private static JsonObject saveApplication(State state, Assistance assistance, Map<String, String> fields) {
        String accountNumber = fields.getOrDefault("AccountNumber", "");
        String status = "1";
        String message;
        String missing = "";
        for (String required : new String[] {"HomeAddressLine1", "HomeZipCode", "HomeCity", "PrimaryFuelTypeID"}) {
            if (fields.getOrDefault(required, "").trim().isEmpty()) {
                missing = required;
                break;
            }
        }
        if (state.account(accountNumber) == null) {
            status = "0";
            message = "Unknown account number.";
        } else if (!missing.isEmpty()) {
            status = "0";
            message = "The application is missing " + missing + ".";
        } else {
            synchronized (assistance) {
                JsonObject saved = assistance.applications.get(accountNumber);
                String applicantId = saved != null ? saved.get("ApplicantId").getAsString() : String.valueOf(assistance.nextApplicant++);
                JsonObject application = new JsonObject();
                application.addProperty("ApplicantId", applicantId);
                JsonObject address = new JsonObject();
                for (String name : new String[] {"HomeAddressLine1", "HomeAddressLine2", "HomeZipCode", "HomeCity", "HomeState", "HomeCountry",
                        "MailingAddressLine1", "MailingAddressLine2", "MailingZipCode", "MailingCity", "MailingState", "MailingCountry",
                        "PhoneNumber", "AlternateNumber"}) {
                    address.addProperty(name, fields.getOrDefault(name, ""));
                }
                address.addProperty("EmailID", fields.getOrDefault("EmailID", ""));
                application.add("Address", address);
                JsonObject dwelling = new JsonObject();
                for (String name : new String[] {"DwellingType", "DwellOwnership", "LandlordsName", "LandlordsMobileNo", "LandlordAddress",
                        "IsIncludeElec", "IsLowincomeAssist", "IsResidentHCare"}) {
                    dwelling.addProperty(name, fields.getOrDefault(name, ""));
                }
                application.add("Dwelling", dwelling);
                JsonObject fuel = new JsonObject();
                for (String name : new String[] {"PrimaryFuelTypeID", "PrimaryFuelSupplierName", "PrimaryFuelAccount", "SecondaryFuelTypeID",
                        "SecondaryFuelSupplierName", "SecondaryFuelAccount"}) {
                    fuel.addProperty(name, fields.getOrDefault(name, ""));
                }
                application.add("Fuel", fuel);
                JsonArray family = records(fields.get("MyXML"), "Member");
                for (JsonElement member : family) {
                    for (String name : new String[] {"FirstName", "MiddleName", "LastName", "RelationshipToYou", "DateOfBirth", "SocialSecurityNumber",
                            "Citizen", "ISDisable", "Sex"}) {
                        member.getAsJsonObject().addProperty(name, field(member.getAsJsonObject(), name));
                    }
                }
                application.add("Family", family);
                // The app percent-encodes this list before the query encodes it again.
                String earnedXml = fields.getOrDefault("EarnedXML", "");
                JsonArray earned = records(earnedXml.contains("%3C") ? URLDecoder.decode(earnedXml, StandardCharsets.UTF_8) : earnedXml, "EarnedIncome");
                for (JsonElement income : earned) {
                    for (String name : new String[] {"NameOfPerson", "Employer", "DateOfHire", "TypeOfWork", "GrossPerCheck", "OftenPaid"}) {
                        income.getAsJsonObject().addProperty(name, field(income.getAsJsonObject(), name));
                    }
                }
                application.add("Earned", earned);
                JsonArray unearnedRows = records(fields.get("UnEarnedXML"), "UnEarnedIncome");
                JsonObject unearned = unearnedRows.size() > 0 ? unearnedRows.get(0).getAsJsonObject() : new JsonObject();
                for (String name : new String[] {"IsUnearnedSIncome", "IncomeType", "PersonReceiving", "GrossAmount", "Frequency"}) {
                    unearned.addProperty(name, field(unearned, name));
                }
                application.add("UnEarned", unearned);
                assistance.applications.put(accountNumber, application);
                message = "Your application " + applicantId + " was saved with " + family.size() + " household member"
                        + (family.size() == 1 ? "" : "s") + " and " + earned.size() + " income source" + (earned.size() == 1 ? "" : "s") + ".";
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("Status", status);
        row.addProperty("Message", message);
        return result("GetSetApplicantHouseholdInformationMob", one(row));
    }


    /**
     * {GetAllMastersMobResult: [{DefaultHousehold, oUtilityProviders, oHouseHoldSizeList,
     * oOccupancyList, oMonthlyEnergyBills, oIncomeRangeList}]}: the option lists, and the account's
     * household as last given (its size and bill preselect the form).
     */
    private static JsonObject masters(State state, Assistance assistance, Request request) throws Refusal {
        String accountNumber = EfficiencyHandlers.account(state, request).get("AccountNumber").getAsString();
        JsonObject seed = assistance.seed;
        JsonObject lists = new JsonObject();
        JsonObject household = new JsonObject();
        synchronized (assistance) {
            JsonObject known = assistance.households.get(accountNumber);
            if (known != null) {
                JsonObject bill = assistance.byId("MonthlyBills", known.get("BillId").getAsString());
                household.addProperty("HouseHoldId", known.get("HouseholdSize").getAsString());
                household.addProperty("HouseholdSize", known.get("HouseholdSize").getAsString());
                household.addProperty("BillId", known.get("BillId").getAsString());
                household.addProperty("TypicalMonthlyEnergyBills", bill.get("Label").getAsString());
            }
        }
        lists.add("DefaultHousehold", household);
        JsonArray providers = new JsonArray();
        seed.getAsJsonArray("UtilityProviders").forEach(p -> providers.add(p.deepCopy()));
        lists.add("oUtilityProviders", providers);
        JsonArray sizes = new JsonArray();
        for (JsonElement size : seed.getAsJsonArray("HouseholdSizes")) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", size.getAsString());
            row.addProperty("HouseholdSize", size.getAsString());
            sizes.add(row);
        }
        lists.add("oHouseHoldSizeList", sizes);
        JsonArray occupancy = new JsonArray();
        seed.getAsJsonArray("Occupancy").forEach(o -> occupancy.add(o.deepCopy()));
        lists.add("oOccupancyList", occupancy);
        JsonArray bills = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("MonthlyBills")) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", element.getAsJsonObject().get("ID").getAsString());
            row.addProperty("TypicalMonthlyEnergyBills", element.getAsJsonObject().get("Label").getAsString());
            bills.add(row);
        }
        lists.add("oMonthlyEnergyBills", bills);
        JsonArray incomes = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("IncomeRanges")) {
            JsonObject range = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("ID", range.get("ID").getAsString());
            row.addProperty("IncomeRange", range.get("IncomeRange").getAsString());
            row.addProperty("RangeFromValue", range.get("From").getAsString());
            row.addProperty("RangeToValue", range.get("To").getAsString());
            row.addProperty("LIHEAP", "");
            row.addProperty("CARE", "");
            incomes.add(row);
        }
        lists.add("oIncomeRangeList", incomes);
        JsonArray result = new JsonArray();
        result.add(lists);
        JsonObject data = new JsonObject();
        data.add("GetAllMastersMobResult", result);
        return data;
    }

    /**
     * {ValidateEligibilityMobResult: {objListLIHEAPMessage: [{Status, Message}], RebateProgram:
     * [{Id, ProgramName, RebateAmount}]}}. The zip code must be served; the income range's top
     * must be within the household size's LIHEAP limit (LIHEAP, weatherization) or that limit x
     * CareFactor (CARE); amounts follow from the monthly bill. Status "0" when nothing applies.
     */
    private static JsonObject eligibility(State state, Assistance assistance, Request request) throws Refusal {
        String accountNumber = EfficiencyHandlers.account(state, request).get("AccountNumber").getAsString();
        JsonObject seed = assistance.seed;
        String zip = request.param("ZipCode").trim();
        JsonObject income = assistance.byId("IncomeRanges", request.param("IncomeRange"));
        JsonObject bill = assistance.byId("MonthlyBills", request.param("TypicalMonthlyEnergyBills"));
        int size;
        try {
            size = Integer.parseInt(request.param("HouseholdSize"));
        } catch (NumberFormatException e) {
            size = 1;
        }
        JsonArray programs = new JsonArray();
        String status;
        String message;
        if (income == null) {
            status = "0";
            message = "Please choose your household income.";
        } else if (!seed.getAsJsonArray("ServiceZips").toString().contains("\"" + zip + "\"")) {
            status = "0";
            message = "Zip code " + zip + " is outside our service area.";
        } else {
            JsonObject limit = seed.getAsJsonObject("LiheapLimit");
            double liheapLimit = limit.get("Base").getAsDouble() + limit.get("PerPerson").getAsDouble() * (size - 1);
            double top = income.get("To").getAsDouble();
            double yearlyBill = 12 * (bill == null ? 0 : bill.get("Monthly").getAsDouble());
            JsonObject rules = seed.getAsJsonObject("Programs");
            boolean liheap = top <= liheapLimit;
            boolean care = top <= liheapLimit * seed.get("CareFactor").getAsDouble();
            double total = 0;
            if (liheap) {
                JsonObject rule = rules.getAsJsonObject("LIHEAP");
                total += add(programs, "LIHEAP", Math.min(rule.get("Share").getAsDouble() * yearlyBill, rule.get("Cap").getAsDouble()));
                total += add(programs, "Weatherization", rules.getAsJsonObject("Weatherization").get("Amount").getAsDouble());
            }
            if (care) {
                total += add(programs, "CARE", rules.getAsJsonObject("CARE").get("Share").getAsDouble() * yearlyBill);
                total += add(programs, "Lighting", rules.getAsJsonObject("Lighting").get("Amount").getAsDouble());
                total += add(programs, "Peak rebate savings", rules.getAsJsonObject("Peak rebate savings").get("Amount").getAsDouble());
                total += add(programs, "Other energy savings", rules.getAsJsonObject("Other energy savings").get("Share").getAsDouble() * yearlyBill);
            }
            if (programs.size() == 0) {
                status = "0";
                message = "With the household income you entered, your household does not qualify for assistance programs.";
            } else {
                status = "1";
                message = "Your household may qualify for " + programs.size() + " programs worth up to $"
                        + String.format(Locale.US, "%.2f", total) + " a year.";
                synchronized (assistance) {
                    JsonObject household = new JsonObject();
                    household.addProperty("HouseholdSize", String.valueOf(size));
                    household.addProperty("BillId", bill == null ? "1" : bill.get("ID").getAsString());
                    assistance.households.put(accountNumber, household);
                }
            }
        }
        JsonObject note = new JsonObject();
        note.addProperty("Status", status);
        note.addProperty("Message", message);
        JsonArray notes = new JsonArray();
        notes.add(note);
        JsonObject result = new JsonObject();
        result.add("objListLIHEAPMessage", notes);
        result.add("RebateProgram", programs);
        JsonObject data = new JsonObject();
        data.add("ValidateEligibilityMobResult", result);
        return data;
    }

    private static double add(JsonArray programs, String name, double amount) {
        JsonObject program = new JsonObject();
        program.addProperty("Id", String.valueOf(programs.size() + 1));
        program.addProperty("ProgramName", name);
        program.addProperty("RebateAmount", String.format(Locale.US, "%.2f", amount));
        programs.add(program);
        return Math.round(amount * 100) / 100.0;
    }
}
