/*
 * Stand-in for the utility server's energy-efficiency service that the app's efficiency screens
 * call through service.GoalRequestService (api/Efficiency/*): the rebate, program, saving-tip,
 * education and my-application lists, a tip's views and likes, the saving tips in the account's
 * yearly goal, leaving a demand-response program, and the neighbour rank. The catalogue, the
 * enrolments, the goals and the neighbourhood's monthly use are seeded from
 * stubs/server/data/efficiency.json; views, likes, goal tips and enrolments change in memory, and
 * every reply is computed from the request and that state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class EfficiencyHandlers {

    /** ProgramType of the my-applications list: the programs (type 4) the account is enrolled in. */
    static final String MY_APPLICATIONS = "5";
    static final String PROGRAMS = "4";
    static final String SAVING_TIPS = "1";

    /** The efficiency state: the catalogue plus what users and accounts did with it. */
    static final class Catalogue {
        final Map<String, JsonObject> items = new LinkedHashMap<>();
        final Map<String, Set<String>> likedBy = new HashMap<>();
        final Map<String, Integer> views = new HashMap<>();
        final Map<String, Set<String>> enrolled = new HashMap<>();
        final Map<String, Set<String>> goalTips = new HashMap<>();
        final Map<String, Map<String, LocalDate>> goalTipAdded = new HashMap<>();
        final Map<String, String> goalStart = new HashMap<>();
        final int maxGoalTips;
        final JsonObject neighbourhood;

        Catalogue(JsonObject seed) {
            for (JsonElement element : seed.getAsJsonArray("Programs")) {
                JsonObject item = element.getAsJsonObject();
                String id = item.get("PromotionId").getAsString();
                items.put(id, item);
                views.put(id, item.get("Views").getAsInt());
                likedBy.put(id, new LinkedHashSet<>());
            }
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("Enrollments").entrySet()) {
                enrolled.put(entry.getKey(), ids(entry.getValue().getAsJsonArray()));
            }
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("Goals").entrySet()) {
                JsonObject goal = entry.getValue().getAsJsonObject();
                goalTips.put(entry.getKey(), ids(goal.getAsJsonArray("Tips")));
                goalStart.put(entry.getKey(), goal.get("Start").getAsString());
                LocalDate start = LocalDate.parse(goal.get("Start").getAsString().substring(0, 10), DATE);
                for (String id : goalTips.get(entry.getKey())) {
                    goalTipAdded.computeIfAbsent(entry.getKey(), a -> new HashMap<>()).put(id, start);
                }
            }
            maxGoalTips = seed.get("MaxGoalTips").getAsInt();
            neighbourhood = seed.getAsJsonObject("Neighbourhood");
        }

        private static Set<String> ids(JsonArray array) {
            Set<String> ids = new LinkedHashSet<>();
            array.forEach(id -> ids.add(id.getAsString()));
            return ids;
        }

        int likeCount(String id) {
            return items.get(id).get("LikeCount").getAsInt() + likedBy.get(id).size();
        }

        Set<String> enrolments(String account) {
            return enrolled.computeIfAbsent(account, a -> new LinkedHashSet<>());
        }

        Set<String> goal(String account) {
            return goalTips.computeIfAbsent(account, a -> new LinkedHashSet<>());
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    private EfficiencyHandlers() {
    }

    static void register(StubServer server) {
        State state = server.state();
        Catalogue catalogue = new Catalogue(state.data("efficiency.json").getAsJsonObject());
        String base = StubServer.API + "Efficiency/";
        server.register(base + "GetEnergyEfficiency", request -> list(state, catalogue, request));
        server.register(base + "ViewSavingTipMob", request -> view(catalogue, request));
        server.register(base + "LikeSavingTip", request -> like(state, catalogue, request));
        server.register(base + "AddDeleteSavingTips", request -> addDeleteTips(state, catalogue, request));
        server.register(base + "UnEnrollDRProgram", request -> unenroll(state, catalogue, request));
        server.register(base + "GetMyYearlyGoal", request -> yearlyGoal(state, catalogue, request));
        server.register(base + "GetEfficiencyRank", request -> rank(state, catalogue, request));
        DemandResponseHandlers.register(server, catalogue);
    }

    /** The account of a signed-in request: it must exist; the user, when given, must own it. */
    static JsonObject account(State state, Request request) throws Refusal {
        String number = request.param("AccountNumber");
        JsonObject account = state.account(number);
        if (account == null) {
            throw new Refusal("Unknown account number.");
        }
        String userId = request.param("UserID");
        if (!userId.isEmpty()) {
            JsonObject user = state.user(userId);
            if (user == null || !user.getAsJsonArray("Accounts").toString().contains("\"" + number + "\"")) {
                throw new Refusal("This account does not belong to the signed-in user.");
            }
        }
        return account;
    }

    private static JsonObject item(Catalogue catalogue, String id) throws Refusal {
        JsonObject item = catalogue.items.get(id.trim());
        if (item == null) {
            throw new Refusal("No such program or tip: " + id);
        }
        return item;
    }

    /** One list row as SavingTipsHandler reads it, with the caller's like, enrolment or goal state. */
    private static JsonObject row(Catalogue catalogue, JsonObject item, String userId, String accountNumber) {
        String id = item.get("PromotionId").getAsString();
        String type = item.get("ProgramType").getAsString();
        JsonObject row = new JsonObject();
        for (String field : new String[] {"PromotionId", "Title", "Description", "CategoryName", "ImageUrl", "SavingValue",
                "IsExternal", "ExternalLink", "IsDRProgram"}) {
            row.add(field, item.get(field));
        }
        row.addProperty("AccountNumber", accountNumber);
        row.addProperty("LikeCount", String.valueOf(catalogue.likeCount(id)));
        row.addProperty("Views", String.valueOf(catalogue.views.get(id)));
        row.addProperty("AddedCount", String.valueOf(catalogue.views.get(id)));
        row.addProperty("ShareCount", "0");
        row.addProperty("PromotionLike", !userId.isEmpty() && catalogue.likedBy.get(id).contains(userId.toLowerCase(Locale.ROOT)) ? "1" : "0");
        boolean active = !accountNumber.isEmpty() && (type.equals(SAVING_TIPS)
                ? catalogue.goal(accountNumber).contains(id) : catalogue.enrolments(accountNumber).contains(id));
        row.addProperty("program_status", active ? "1" : "0");
        return row;
    }

    /**
     * {EfficiencyData: [...]}: the items of ProgramType (5: the programs the account is enrolled
     * in), with the user's like and the account's enrolment or goal state; before login
     * (IsPreLogin "1") no user or account state.
     */
    private static JsonObject list(State state, Catalogue catalogue, Request request) throws Refusal {
        boolean preLogin = request.param("IsPreLogin").equals("1");
        String type = request.param("ProgramType");
        String userId = preLogin ? "" : request.param("UserID");
        String accountNumber = "";
        if (!preLogin) {
            accountNumber = account(state, request).get("AccountNumber").getAsString();
        } else if (type.equals(MY_APPLICATIONS)) {
            throw new Refusal("Please sign in to see your applications.");
        }
        JsonArray rows = new JsonArray();
        synchronized (catalogue) {
            for (JsonObject item : catalogue.items.values()) {
                String itemType = item.get("ProgramType").getAsString();
                boolean wanted = type.equals(MY_APPLICATIONS)
                        ? itemType.equals(PROGRAMS) && catalogue.enrolments(accountNumber).contains(item.get("PromotionId").getAsString())
                        : itemType.equals(type);
                if (wanted) {
                    rows.add(row(catalogue, item, userId, accountNumber));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("EfficiencyData", rows);
        return data;
    }

    /** Counts a view: {Status, UpdatedCount (views), IsLike, LikeCount}. */
    private static JsonObject view(Catalogue catalogue, Request request) throws Refusal {
        synchronized (catalogue) {
            String id = item(catalogue, request.param("PromotionID")).get("PromotionId").getAsString();
            int views = catalogue.views.merge(id, 1, Integer::sum);
            String userId = request.param("UserID").toLowerCase(Locale.ROOT);
            JsonObject data = new JsonObject();
            data.addProperty("Status", "1");
            data.addProperty("UpdatedCount", String.valueOf(views));
            data.addProperty("IsLike", !userId.isEmpty() && catalogue.likedBy.get(id).contains(userId) ? "True" : "False");
            data.addProperty("LikeCount", String.valueOf(catalogue.likeCount(id)));
            return data;
        }
    }

    /** IsLike "1" likes, "0" takes the like back: {objEfficienncyLikeCount: [{Status1, PromotionID, UpdatedCount, IsLike}]}. */
    private static JsonObject like(State state, Catalogue catalogue, Request request) throws Refusal {
        String userId = request.param("UserID").toLowerCase(Locale.ROOT);
        if (userId.isEmpty() || state.user(userId) == null) {
            throw new Refusal("Please sign in to like a tip.");
        }
        account(state, request);
        synchronized (catalogue) {
            String id = item(catalogue, request.param("PromotionID")).get("PromotionId").getAsString();
            boolean like = request.param("IsLike").equals("1");
            if (like) {
                catalogue.likedBy.get(id).add(userId);
            } else {
                catalogue.likedBy.get(id).remove(userId);
            }
            JsonObject count = new JsonObject();
            count.addProperty("Status1", "1");
            count.addProperty("PromotionID", id);
            count.addProperty("UpdatedCount", String.valueOf(catalogue.likeCount(id)));
            count.addProperty("IsLike", String.valueOf(catalogue.likedBy.get(id).contains(userId)));
            JsonArray counts = new JsonArray();
            counts.add(count);
            JsonObject data = new JsonObject();
            data.add("objEfficienncyLikeCount", counts);
            return data;
        }
    }

    /**
     * Adds the saving tips (comma-separated PromotionIDs) to the account's yearly goal, or with
     * IsDelete "true" removes them. At most MaxGoalTips tips in a goal.
     */
    private static Message addDeleteTips(State state, Catalogue catalogue, Request request) throws Refusal {
        String accountNumber = account(state, request).get("AccountNumber").getAsString();
        boolean delete = request.param("IsDelete").equalsIgnoreCase("true");
        List<String> ids = new ArrayList<>();
        for (String id : request.param("PromotionIDs").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject item = item(catalogue, id);
                if (!item.get("ProgramType").getAsString().equals(SAVING_TIPS)) {
                    throw new Refusal(item.get("Title").getAsString() + " is not a saving tip.");
                }
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new Refusal("Please select a tip.");
        }
        synchronized (catalogue) {
            Set<String> goal = catalogue.goal(accountNumber);
            if (delete) {
                if (!goal.containsAll(ids)) {
                    throw new Refusal("This tip is not in your goal.");
                }
                goal.removeAll(ids);
                ids.forEach(catalogue.goalTipAdded.computeIfAbsent(accountNumber, a -> new HashMap<>())::remove);
                return new Message(ids.size() == 1 ? "The tip was removed from your goal." : ids.size() + " tips were removed from your goal.");
            }
            Set<String> after = new HashSet<>(goal);
            after.addAll(ids);
            if (after.size() > catalogue.maxGoalTips) {
                throw new Refusal("Your goal can hold at most " + catalogue.maxGoalTips + " tips.");
            }
            int added = after.size() - goal.size();
            for (String id : ids) {
                if (goal.add(id)) {
                    catalogue.goalTipAdded.computeIfAbsent(accountNumber, a -> new HashMap<>()).put(id, LocalDate.now());
                }
            }
            return new Message(added == 1 ? "1 tip was added to your goal." : added + " tips were added to your goal.");
        }
    }

    /** Leaves an enrolled demand-response program. */
    private static Message unenroll(State state, Catalogue catalogue, Request request) throws Refusal {
        String accountNumber = account(state, request).get("AccountNumber").getAsString();
        synchronized (catalogue) {
            JsonObject item = item(catalogue, request.param("PromotionID"));
            String id = item.get("PromotionId").getAsString();
            if (!item.get("IsDRProgram").getAsString().equalsIgnoreCase("True")) {
                throw new Refusal(item.get("Title").getAsString() + " is not a demand response program.");
            }
            if (!catalogue.enrolments(accountNumber).remove(id)) {
                throw new Refusal("You are not enrolled in " + item.get("Title").getAsString() + ".");
            }
            return new Message("You have left " + item.get("Title").getAsString() + ".");
        }
    }

    /**
     * {Table: the tips in the goal, Table1: [{Saving, SavingPeriod}]}: Saving is what the tips saved
     * so far, each tip's yearly SavingValue for the whole months since it was added (at most 12);
     * SavingPeriod is the goal's start.
     */
    private static JsonObject yearlyGoal(State state, Catalogue catalogue, Request request) throws Refusal {
        String accountNumber = account(state, request).get("AccountNumber").getAsString();
        String userId = request.param("UserID");
        JsonArray tips = new JsonArray();
        JsonObject summary = new JsonObject();
        synchronized (catalogue) {
            int position = 0;
            double saved = 0;
            Map<String, LocalDate> added = catalogue.goalTipAdded.getOrDefault(accountNumber, Map.of());
            for (String id : catalogue.goal(accountNumber)) {
                JsonObject item = catalogue.items.get(id);
                JsonObject row = row(catalogue, item, userId, accountNumber);
                row.addProperty("Position", position++);
                tips.add(row);
                String value = item.get("SavingValue").getAsString();
                LocalDate since = added.getOrDefault(id, LocalDate.now());
                long months = Math.min(12, ChronoUnit.MONTHS.between(since, LocalDate.now()));
                saved += value.isEmpty() ? 0 : Double.parseDouble(value) * months / 12;
            }
            summary.addProperty("Saving", String.format(Locale.US, "%.2f", saved));
            summary.addProperty("SavingPeriod", catalogue.goalStart.getOrDefault(accountNumber, ""));
        }
        JsonArray table1 = new JsonArray();
        table1.add(summary);
        JsonObject data = new JsonObject();
        data.add("Table", tips);
        data.add("Table1", table1);
        return data;
    }

    /**
     * The account's monthly use against the similar homes of its neighbourhood, in money at the
     * neighbourhood's rate: a home's saving is (the homes' average use - its use) x rate, positive
     * when it used less than the average. listEnergyReportResultsetOne = per month {RankNo (1 = least
     * use), Difference (the account's saving), Month, Year}; listEnergyReportResultsetTwo = the last
     * month {MonthYear, AreaDefined, TotalHomes, BelowMeHomes / BelowMe (the homes under the
     * average, their mean saving), AboveMeHomes / AboveMe (the homes over it, their mean saving),
     * MyDifference (the account's saving)}.
     */
    private static JsonObject rank(State state, Catalogue catalogue, Request request) throws Refusal {
        String accountNumber = account(state, request).get("AccountNumber").getAsString();
        JsonObject hood = catalogue.neighbourhood;
        JsonElement mine = hood.getAsJsonObject("Accounts").get(accountNumber);
        if (mine == null) {
            throw new Refusal("No usage history for this account yet.");
        }
        double rate = hood.get("Rate").getAsDouble();
        JsonArray months = hood.getAsJsonArray("Months");
        JsonArray homes = hood.getAsJsonArray("Homes");
        JsonArray ranks = new JsonArray();
        JsonObject comparison = new JsonObject();
        for (int m = 0; m < months.size(); m++) {
            int my = mine.getAsJsonArray().get(m).getAsInt();
            double average = 0;
            int usingLess = 0;
            for (JsonElement home : homes) {
                int use = home.getAsJsonArray().get(m).getAsInt();
                average += (double) use / homes.size();
                usingLess += use < my ? 1 : 0;
            }
            int efficient = 0, inefficient = 0;
            double efficientSaving = 0, inefficientSaving = 0;
            for (JsonElement home : homes) {
                double saving = (average - home.getAsJsonArray().get(m).getAsInt()) * rate;
                if (saving >= 0) {
                    efficient++;
                    efficientSaving += saving;
                } else {
                    inefficient++;
                    inefficientSaving += saving;
                }
            }
            String mySaving = money((average - my) * rate);
            String[] monthYear = months.get(m).getAsString().split("/");
            JsonObject rank = new JsonObject();
            rank.addProperty("RankNo", String.valueOf(usingLess + 1));
            rank.addProperty("Difference", mySaving);
            rank.addProperty("Month", monthYear[0]);
            rank.addProperty("Year", monthYear[1]);
            ranks.add(rank);
            if (m == months.size() - 1) {
                comparison.addProperty("MonthYear", months.get(m).getAsString());
                comparison.addProperty("AreaDefined", hood.get("AreaDefined").getAsString());
                comparison.addProperty("TotalHomes", String.valueOf(homes.size()));
                comparison.addProperty("BelowMeHomes", String.valueOf(efficient));
                comparison.addProperty("AboveMeHomes", String.valueOf(inefficient));
                comparison.addProperty("BelowMe", money(efficient == 0 ? 0 : efficientSaving / efficient));
                comparison.addProperty("AboveMe", money(inefficient == 0 ? 0 : inefficientSaving / inefficient));
                comparison.addProperty("MyDifference", mySaving);
            }
        }
        JsonArray two = new JsonArray();
        two.add(comparison);
        JsonObject data = new JsonObject();
        data.add("listEnergyReportResultsetOne", ranks);
        data.add("listEnergyReportResultsetTwo", two);
        return data;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
