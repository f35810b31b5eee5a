/*
 * Stand-in for the utility server's outage service (Outage/GetOutageData), which the login
 * screen's quick menu asks for its outage count and the outage screens for their lists. The
 * outages are seeded from stubs/server/data/outages.json; each reply is computed from the request
 * (planned or current, search text, offset) and those outages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Request;

public final class OutageHandlers {

    private OutageHandlers() {
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    /** Each server's outages (seeded from outages.json, changed by addOutage/endOutage). */
    private static final Map<StubServer, JsonArray> OUTAGES = new WeakHashMap<>();

    /** A new outage reported to the utility (same fields as outages.json); the next request shows it. */
    public static synchronized void addOutage(StubServer server, JsonObject outage) {
        OUTAGES.get(server).add(outage);
    }

    /** The outage is over: it is no longer reported. */
    public static synchronized void endOutage(StubServer server, String outageId) {
        JsonArray outages = OUTAGES.get(server);
        for (int i = outages.size() - 1; i >= 0; i--) {
            if (outages.get(i).getAsJsonObject().get("OutageId").getAsString().equals(outageId)) {
                outages.remove(i);
            }
        }
    }

    static void register(StubServer server) {
        JsonArray outages = server.state().data("outages.json").getAsJsonArray();
        synchronized (OutageHandlers.class) {
            OUTAGES.put(server, outages);
        }
        Instant seeded = Instant.now();
        server.register(StubServer.API + "Outage/GetOutageData", request -> outageData(outages, seeded, request));
    }

    /**
     * {Status, Outages: [...]}: the planned outages when IsPlannedOutage is "1", else the current
     * ones, whose title or address contains SearchString; dates in the caller's offset (minutes).
     */
    private static synchronized JsonObject outageData(JsonArray outages, Instant seeded, Request request) {
        boolean planned = request.param("IsPlannedOutage").equals("1");
        String search = request.param("SearchString").trim().toLowerCase(Locale.ROOT);
        int offset = 0;
        try {
            offset = Integer.parseInt((request.has("offset") ? request.param("offset") : request.param("OffSet")).trim());
        } catch (NumberFormatException e) {
            // no offset: UTC
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : outages) {
            JsonObject outage = element.getAsJsonObject();
            String text = (outage.get("Title").getAsString() + " " + outage.get("Address").getAsString()).toLowerCase(Locale.ROOT);
            if (outage.get("Planned").getAsBoolean() != planned || !text.contains(search)) {
                continue;
            }
            JsonObject row = outage.deepCopy();
            Instant start = seeded.minusSeconds(60L * outage.get("StartedMinutesAgo").getAsLong());
            String date = DATE.format(start.atOffset(ZoneOffset.ofTotalSeconds(Math.abs(offset) <= 18 * 60 ? offset * 60 : 0)));
            row.addProperty("Date", date);
            row.addProperty("DisplayDate", date);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Status", "1");
        data.add("Outages", rows);
        return data;
    }
}
