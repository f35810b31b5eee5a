/*
 * Stand-in for the utility server's Connect Me portal service as the water-waste report uses it
 * (WebServices.getConnectMeTopics / setConnectMeTopic -> portal/Connectme.svc/GetSetConnectMeTopicMob):
 * one method that lists the report topics (IsReportWaterWaste "1", no Reason) and takes a report
 * (Reason = the topic, the reporter's address and place, an optional attachment name). Topics are
 * seeded from stubs/server/data/waterwaste.json; reports are kept in memory (reports(server) reads
 * them back). Replies are the portal's {"GetSetConnectMeTopicMobResult": "<JSON text>"}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer.Request;

public final class WaterWasteHandlers {

    private static final String METHOD = "GetSetConnectMeTopicMob";
    private static final Map<StubServer, List<JsonObject>> REPORTS = new WeakHashMap<>();

    private final JsonArray topics;
    private final List<JsonObject> reports = new ArrayList<>();

    private WaterWasteHandlers(State state) {
        this.topics = state.data("waterwaste.json").getAsJsonObject().getAsJsonArray("topics");
    }

    static void register(StubServer server) {
        WaterWasteHandlers handlers = new WaterWasteHandlers(server.state());
        synchronized (WaterWasteHandlers.class) {
            REPORTS.put(server, handlers.reports);
        }
        server.registerRaw("portal/Connectme.svc/" + METHOD, (StubServer.RawEndpoint) handlers::topicsOrReport);
    }

    /** The water-waste reports this server took, oldest first (topic, address, place, phone, attachment). */
    public static synchronized List<JsonObject> reports(StubServer server) {
        return new ArrayList<>(REPORTS.get(server));
    }

    private static JsonObject result(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(METHOD + "Result", text);
        return reply;
    }

    private static String status(String status, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("Status", status);
        row.addProperty("Message", message);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows.toString();
    }

    private JsonObject topicNamed(String name) {
        for (JsonElement e : topics) {
            if (e.getAsJsonObject().get("TopicName").getAsString().equalsIgnoreCase(name.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Object topicsOrReport(Request request) {
        Map<String, String> fields = LowIncomeHandlers.query(request);
        if (!fields.containsKey("Reason")) {
            JsonObject list = new JsonObject();
            list.add("TopicList", topics.deepCopy());
            return result(list.toString());
        }
        JsonObject topic = topicNamed(fields.getOrDefault("Reason", ""));
        // the app encodes these two once more before the query (WebServices.setConnectMeTopic)
        String address = URLDecoder.decode(fields.getOrDefault("ReporterAddressT", ""), StandardCharsets.UTF_8).trim();
        if (topic == null) {
            return result(status("0", "Please choose a topic."));
        }
        if (address.isEmpty()) {
            return result(status("0", "Please enter the address."));
        }
        JsonObject report = new JsonObject();
        report.addProperty("Number", "WW-" + (1001 + reports.size()));
        report.addProperty("TopicId", topic.get("TopicId").getAsString());
        report.addProperty("Topic", topic.get("TopicName").getAsString());
        report.addProperty("Address", address);
        report.addProperty("Latitude", fields.getOrDefault("Latitude", ""));
        report.addProperty("Longitude", fields.getOrDefault("Longitude", ""));
        report.addProperty("Phone", URLDecoder.decode(fields.getOrDefault("MessageBody", ""), StandardCharsets.UTF_8));
        report.addProperty("Attachment", fields.getOrDefault("AttachmentName", ""));
        reports.add(report);
        return result(status("1", "Thank you. Your report " + report.get("Number").getAsString() + " was received."));
    }
}
