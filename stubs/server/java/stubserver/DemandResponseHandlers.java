/*
 * Stand-in for the utility server's demand-response service (<root>ccf/DR/...) that the app's DR
 * screens call through app.demandresponse.request.DemandResponseRequest: the account's upcoming
 * and past peak events (GetDRGridData, Mode 1 and 2), its savings summary and event history (Mode
 * 3), and opting in or out of an upcoming event (DREventOptInOptout). The events are seeded from
 * stubs/server/data/demand_response.json relative to the server's start; the opt-in choices change
 * in memory; enrolment is the efficiency catalogue's (leaving the program there ends it here), and
 * every reply is computed from the request and that state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Message;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class DemandResponseHandlers {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    private DemandResponseHandlers() {
    }

    /** One peak event: its time, the kWh an opted-in home cut, and each account's choice. */
    static final class Event {
        final String id;
        final String program;
        final LocalDateTime start;
        final int hours;
        final String curtailment;
        final Map<String, Boolean> optIn = new HashMap<>();

        Event(JsonObject seed, LocalDateTime today) {
            id = seed.get("CampaignUserEventId").getAsString();
            program = seed.get("ProgramName").getAsString();
            start = today.plusDays(seed.get("DaysFromNow").getAsInt()).withHour(seed.get("StartHour").getAsInt());
            hours = seed.get("Hours").getAsInt();
            curtailment = seed.get("Curtailment").getAsString();
            for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("OptIn").entrySet()) {
                optIn.put(entry.getKey(), entry.getValue().getAsBoolean());
            }
        }

        boolean upcoming(LocalDateTime now) {
            return start.isAfter(now);
        }
    }

    static void register(StubServer server, EfficiencyHandlers.Catalogue catalogue) {
        State state = server.state();
        JsonObject seed = state.data("demand_response.json").getAsJsonObject();
        LocalDateTime today = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        List<Event> events = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("Events")) {
            events.add(new Event(element.getAsJsonObject(), today));
        }
        String program = seed.get("Program").getAsString();
        server.register("ccf/DR/GetDRGridData", request -> grid(state, catalogue, seed, program, events, request));
        server.register("ccf/DR/DREventOptInOptout", request -> optInOut(state, catalogue, program, events, request));
    }

    private static boolean enrolled(EfficiencyHandlers.Catalogue catalogue, String program, String accountNumber) {
        synchronized (catalogue) {
            return catalogue.enrolments(accountNumber).contains(program);
        }
    }

    private static String countDown(Event event, LocalDateTime now) {
        long days = ChronoUnit.DAYS.between(now.toLocalDate(), event.start.toLocalDate());
        if (days > 0) {
            return "In " + days + (days == 1 ? " day" : " days");
        }
        return days == 0 ? "Today" : "Ended " + (-days) + (days == -1 ? " day ago" : " days ago");
    }

    private static JsonObject saving(double kwh, JsonObject seed) {
        JsonObject saving = new JsonObject();
        saving.addProperty("SavedUnits", String.format(Locale.US, "%.2f", kwh));
        saving.addProperty("SavedAmount", String.format(Locale.US, "%.2f", kwh * seed.get("Rate").getAsDouble()));
        saving.addProperty("IncentiveEarned", String.format(Locale.US, "%.2f", kwh * seed.get("IncentivePerKwh").getAsDouble()));
        return saving;
    }

    /**
     * Mode 1: the upcoming events, Mode 2: the past ones ({r1: [{ProgramName, CampaignUserEventId,
     * EventDate, CountDown, OptStatus, Duration}]}); Mode 3: the savings of the events the account
     * took part in this year and this month, the counts of choices, enrolment, and the past events'
     * history with each one's saving.
     */
    private static JsonObject grid(State state, EfficiencyHandlers.Catalogue catalogue, JsonObject seed, String program,
                                   List<Event> events, Request request) throws Refusal {
        String accountNumber = EfficiencyHandlers.account(state, request).get("AccountNumber").getAsString();
        String mode = request.param("Mode");
        LocalDateTime now = LocalDateTime.now();
        JsonObject data = new JsonObject();
        JsonArray rows = new JsonArray();
        synchronized (events) {
            if (mode.equals("1") || mode.equals("2")) {
                for (Event event : events) {
                    if (event.upcoming(now) == mode.equals("1")) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ProgramName", event.program);
                        row.addProperty("CampaignUserEventId", event.id);
                        row.addProperty("EventDate", DATE.format(event.start));
                        row.addProperty("CountDown", countDown(event, now));
                        row.addProperty("OptStatus", event.optIn.getOrDefault(accountNumber, false) ? "Opt In" : "Opt Out");
                        row.addProperty("Duration", event.hours + " hours");
                        rows.add(row);
                    }
                }
                data.add("r1", rows);
                return data;
            }
            if (!mode.equals("3")) {
                throw new Refusal("Unknown mode " + mode + ".");
            }
            double year = 0, month = 0;
            int passed = 0, in = 0, out = 0;
            for (Event event : events) {
                boolean joined = event.optIn.getOrDefault(accountNumber, false);
                in += joined ? 1 : 0;
                out += joined ? 0 : 1;
                if (event.upcoming(now)) {
                    continue;
                }
                double kwh = joined && !event.curtailment.isEmpty() ? Double.parseDouble(event.curtailment) : 0;
                if (event.start.getYear() == now.getYear()) {
                    passed++;
                    year += kwh;
                    month += event.start.getMonth() == now.getMonth() ? kwh : 0;
                }
                JsonObject row = new JsonObject();
                row.addProperty("ProgramName", event.program);
                row.addProperty("EndDate", DATE.format(event.start.plusHours(event.hours)));
                row.addProperty("Curtailment", joined ? event.curtailment : "0");
                row.add("EventSaving", saving(kwh, seed));
                rows.add(row);
            }
            data.add("AccountYearlySaving", saving(year, seed));
            data.add("AccountMonthlySaving", saving(month, seed));
            data.addProperty("CurrentYearPassed", passed);
            data.addProperty("TotalOptIn", in);
            data.addProperty("TotalOptOut", out);
            data.addProperty("IsEnrolledInDR", enrolled(catalogue, program, accountNumber));
            data.add("r1", rows);
            return data;
        }
    }

    /** HasOptedInEvent "1" opts the account into an upcoming event, "0" out of it; only while enrolled. */
    private static Message optInOut(State state, EfficiencyHandlers.Catalogue catalogue, String program, List<Event> events,
                                    Request request) throws Refusal {
        String accountNumber = EfficiencyHandlers.account(state, request).get("AccountNumber").getAsString();
        if (!enrolled(catalogue, program, accountNumber)) {
            throw new Refusal("You are not enrolled in the demand response program.");
        }
        String id = request.param("CampaignEventId");
        boolean optIn = request.param("HasOptedInEvent").equals("1");
        synchronized (events) {
            for (Event event : events) {
                if (event.id.equals(id)) {
                    if (!event.upcoming(LocalDateTime.now())) {
                        throw new Refusal("This event has already taken place.");
                    }
                    event.optIn.put(accountNumber, optIn);
                    return new Message(optIn ? "You are now taking part in the event on " + DATE.format(event.start) + "."
                            : "You have opted out of the event on " + DATE.format(event.start) + ".");
                }
            }
        }
        throw new Refusal("No such event: " + id);
    }
}
