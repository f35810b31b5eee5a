/*
 * Stand-in for the utility server's smart-form and service-request services: the "Dynamic" form
 * service the smart forms call through CommonServiceTask (<root>server/Dynamic/<Method>), the
 * service-request hub's lists (api/ServiceRequest/...) and the Services folder of the inbox
 * (api/V2/Notification/GetServiceRequest, GetMessageBody for service requests). Topics, reasons,
 * form templates and places are seeded from stubs/server/data/forms.json; drafts and submitted
 * requests live in memory and every reply is computed from them and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Message;
import stubserver.StubServer.Raw;
import stubserver.StubServer.RawEndpoint;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

final class FormsHandlers {

    static final String DYNAMIC = "server/Dynamic/";
    private static final DateTimeFormatter SUBMITTED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

    private final JsonObject data;
    private final StubServer server;
    /** Drafts by EncSaveID and submitted requests by RequestId, in the order they were made. */
    private final Map<String, JsonObject> drafts = new LinkedHashMap<>();
    private final Map<String, JsonObject> requests = new LinkedHashMap<>();
    private int nextNumber = 1001;

    private FormsHandlers(StubServer server) {
        this.server = server;
        this.data = server.state().data("forms.json").getAsJsonObject();
    }

    static void register(StubServer server) {
        FormsHandlers forms = new FormsHandlers(server);
        server.register(DYNAMIC + "GetTopicList", forms::topicList);
        server.register(DYNAMIC + "GetReasonList", forms::reasonList);
        server.registerRaw(DYNAMIC + "GetSmartForm", (RawEndpoint) forms::smartForm);
        server.registerRaw(DYNAMIC + "SaveSmartForm", (RawEndpoint) forms::saveSmartForm);
        server.register(DYNAMIC + "SearchZipCodes", forms::searchZipCodes);
        server.register(DYNAMIC + "SearchCityOrStates", forms::searchCities);
        server.register(StubServer.API + "UserAccount/GetAutoFillZipCode", forms::autoFillZipCodes);
        server.register(StubServer.API + "ServiceRequest/GetServiceTopics", forms::serviceTopics);
        server.register(StubServer.API + "ServiceRequest/GetSavedRequests", forms::savedRequests);
        server.register(StubServer.API + "ServiceRequest/GetServiceRequests", forms::submittedRequests);
        server.register(StubServer.API + "ServiceRequest/DeleteSavedRequest", forms::deleteSavedRequest);
        server.register(StubServer.API + "V2/Notification/GetServiceRequest", forms::inboxServiceRequests);
        server.register(StubServer.API + "V2/Notification/GetMessageBody", forms::messageBody);
    }

    // ----- Dynamic form service -----

    /** [{"TopicList":[...]}]: the Connect me topics of the TopicType ("1" when none is given). */
    private synchronized Object topicList(Request request) {
        String type = request.param("TopicType").isEmpty() ? "1" : request.param("TopicType");
        JsonArray topics = data.getAsJsonObject("Topics").has(type) ? data.getAsJsonObject("Topics").getAsJsonArray(type) : new JsonArray();
        return wrap("TopicList", topics);
    }

    /** [{"ReasonList":[...]}]: the reasons a service request can be made for. */
    private synchronized Object reasonList(Request request) {
        return wrap("ReasonList", data.getAsJsonArray("Reasons"));
    }

    private static JsonArray wrap(String key, JsonArray list) {
        JsonObject holder = new JsonObject();
        holder.add(key, list.deepCopy());
        JsonArray reply = new JsonArray();
        reply.add(holder);
        return reply;
    }

    private JsonObject template(String templateTypeId) {
        JsonObject templates = data.getAsJsonObject("Templates");
        return templates.has(templateTypeId) ? templates.getAsJsonObject(templateTypeId) : null;
    }

    /**
     * The fields of TemplateTypeId; with the EncSaveID of one of the user's drafts, its values are
     * filled in. "Field" goes out as JSON text, as the app reads it.
     */
    private synchronized Object smartForm(Request request) {
        JsonObject template = template(request.param("TemplateTypeId"));
        if (template == null) {
            return failure("This form is not available.");
        }
        JsonObject draft = drafts.get(request.param("EncSaveID"));
        if (draft != null && !draft.get("UserID").getAsString().equalsIgnoreCase(request.param("UserID"))) {
            draft = null;
        }
        JsonArray fields = new JsonArray();
        for (JsonElement element : template.getAsJsonArray("Fields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            field.addProperty("Field", field.has("Field") ? field.get("Field").toString() : "{}");
            field.addProperty("TemplateTypeId", Integer.parseInt(request.param("TemplateTypeId")));
            JsonObject form = field.getAsJsonObject("SmartFormBO");
            String key = field.get("TCollectionId").getAsString();
            form.addProperty("Value", draft != null && draft.getAsJsonObject("Values").has(key)
                    ? draft.getAsJsonObject("Values").get(key).getAsString() : "");
            fields.add(field);
        }
        return envelope(fields);
    }

    /**
     * Checks FormData against the template (required fields, numbers, phone numbers, dates), then
     * keeps it as a draft (SaveMode "Draft") or as a submitted request, which replaces the draft it
     * was opened from. The reply's Data is the confirmation the app shows.
     */
    private synchronized Object saveSmartForm(Request request) {
        String templateTypeId = request.param("TemplateTypeId");
        JsonObject template = template(templateTypeId);
        if (template == null) {
            return failure("This form is not available.");
        }
        JsonObject values = new JsonObject();
        JsonElement formData = find(request, "FormData");
        if (formData != null && formData.isJsonArray()) {
            for (JsonElement row : formData.getAsJsonArray()) {
                JsonObject entry = row.getAsJsonObject();
                values.addProperty(entry.get("TCollectionId").getAsString(), entry.has("Value") ? entry.get("Value").getAsString().trim() : "");
            }
        }
        boolean draft = request.param("SaveMode").equalsIgnoreCase("Draft");
        for (JsonElement element : template.getAsJsonArray("Fields")) {
            JsonObject field = element.getAsJsonObject();
            String label = field.get("LabelName").getAsString();
            String key = field.get("TCollectionId").getAsString();
            String value = values.has(key) ? values.get(key).getAsString() : "";
            if (value.isEmpty()) {
                if (!draft && field.get("IsMandatory").getAsBoolean()) {
                    return failure(label + " is required.");
                }
                continue;
            }
            String problem = checkValue(field.getAsJsonObject("SmartFormBO").get("Type").getAsInt(), value);
            if (problem != null) {
                return failure(label + " " + problem);
            }
        }
        String userId = request.param("UserID");
        String encSaveId = request.param("EncSaveID");
        String description = describe(template, values);
        if (draft) {
            if (encSaveId.isEmpty() || !drafts.containsKey(encSaveId)) {
                encSaveId = "D" + (nextNumber++);
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("EncSaveID", encSaveId);
            saved.addProperty("UserID", userId);
            saved.addProperty("AccountNumber", request.param("AccountNumber"));
            saved.addProperty("TemplateTypeId", templateTypeId);
            saved.addProperty("TemplateName", template.get("Name").getAsString());
            saved.addProperty("TopicName", template.get("Name").getAsString());
            saved.addProperty("Description", description);
            saved.addProperty("Page", request.param("Module"));
            saved.add("Values", values);
            drafts.put(encSaveId, saved);
            return envelope(new JsonPrimitive("Your request was saved. You can finish it later from Saved Requests."));
        }
        drafts.remove(encSaveId);
        String requestId = "SR-" + (nextNumber++);
        JsonObject submitted = new JsonObject();
        submitted.addProperty("RequestId", requestId);
        submitted.addProperty("MessageId", requestId);
        submitted.addProperty("UserID", userId);
        submitted.addProperty("AccountNumber", request.param("AccountNumber"));
        submitted.addProperty("TemplateTypeId", templateTypeId);
        submitted.addProperty("TemplateName", template.get("Name").getAsString());
        submitted.addProperty("TopicName", template.get("Name").getAsString());
        submitted.addProperty("CategoryName", request.param("Module").equalsIgnoreCase("SERVICE") ? "Service" : "Connect Me");
        submitted.addProperty("RequestType", template.get("Name").getAsString());
        submitted.addProperty("Subject", request.param("Subject").isEmpty() ? template.get("Name").getAsString() : request.param("Subject"));
        submitted.addProperty("Description", description);
        submitted.addProperty("Status", data.getAsJsonObject("Statuses").get("Received").getAsString());
        submitted.addProperty("StatusDesc", "Received");
        submitted.addProperty("Page", request.param("Module"));
        submitted.addProperty("SubmittedDate", SUBMITTED.format(LocalDateTime.now()));
        submitted.add("Values", values);
        requests.put(requestId, submitted);
        return envelope(new JsonPrimitive("Thank you. Your request " + requestId + " has been submitted."));
    }

    /** Why a value does not fit its field type, or null. */
    private static String checkValue(int type, String value) {
        switch (type) {
            case 2:
                return value.matches("\\d+") ? null : "must be a whole number.";
            case 3:
                return value.matches("\\d+(\\.\\d+)?") ? null : "must be a number.";
            case 4:
                return value.replaceAll("\\D", "").length() >= 10 ? null : "must be a 10-digit phone number.";
            case 5:
                try {
                    FORM_DATE.parse(value);
                    return null;
                } catch (RuntimeException e) {
                    return "must be a date (MM/DD/YYYY).";
                }
            case 6:
                return value.matches("\\d+") ? null : "must be a duration (hh:mm).";
            default:
                return null;
        }
    }

    /** "Label: value; ..." of the filled fields, the request's description. */
    private static String describe(JsonObject template, JsonObject values) {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : template.getAsJsonArray("Fields")) {
            JsonObject field = element.getAsJsonObject();
            String key = field.get("TCollectionId").getAsString();
            if (values.has(key) && !values.get(key).getAsString().isEmpty()) {
                if (text.length() > 0) {
                    text.append("; ");
                }
                text.append(field.get("LabelName").getAsString()).append(": ").append(values.get(key).getAsString());
            }
        }
        return text.toString();
    }

    private synchronized Object searchZipCodes(Request request) {
        String zip = request.param("ZipCode").trim();
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("Places")) {
            JsonObject place = element.getAsJsonObject();
            if (!zip.isEmpty() && place.get("ZipCode").getAsString().startsWith(zip)) {
                rows.add(place(place, place.get("ZipCode").getAsString()));
            }
        }
        return rows;
    }

    private synchronized Object searchCities(Request request) {
        String text = request.param("SearchText").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("Places")) {
            JsonObject place = element.getAsJsonObject();
            String city = place.get("CityOrState").getAsString();
            if (!text.isEmpty() && city.toLowerCase(Locale.ROOT).contains(text) && !seen.contains(city)) {
                seen.add(city);
                rows.add(place(place, city));
            }
        }
        return rows;
    }

    /**
     * {GetAutoFillZipCodeMobResult: "<JSON text of [{ZipCode, CityID, CityName, State, StateID}]>"}: the
     * ZIP codes the app offers while typing one (the marketplace's delivery address).
     */
    private synchronized Object autoFillZipCodes(Request request) {
        JsonArray rows = new JsonArray();
        int id = 1;
        for (JsonElement element : data.getAsJsonArray("Places")) {
            JsonObject place = element.getAsJsonObject();
            String[] cityState = place.get("CityOrState").getAsString().split(",\\s*");
            JsonObject row = new JsonObject();
            row.addProperty("ZipCode", place.get("ZipCode").getAsString());
            row.addProperty("CityID", String.valueOf(id++));
            row.addProperty("CityName", cityState[0]);
            row.addProperty("State", cityState.length > 1 ? cityState[1] : "");
            row.addProperty("StateID", cityState.length > 1 ? cityState[1] : "");
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("GetAutoFillZipCodeMobResult", rows.toString());
        return reply;
    }

    private static JsonObject place(JsonObject place, String display) {
        JsonObject row = place.deepCopy();
        row.addProperty("DisplayName", display);
        return row;
    }

    // ----- service-request hub -----

    /** Mode 1: the service topics; mode 2: the Connect me topics. */
    private synchronized Object serviceTopics(Request request) {
        String mode = request.param("Mode").equals("2") ? "2" : "1";
        return data.getAsJsonObject("ServiceTopics").getAsJsonArray(mode).deepCopy();
    }

    private static boolean mine(JsonObject row, Request request) {
        return row.get("UserID").getAsString().equalsIgnoreCase(request.param("UserID"));
    }

    private synchronized Object savedRequests(Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject draft : drafts.values()) {
            if (mine(draft, request)) {
                JsonObject row = draft.deepCopy();
                row.remove("Values");
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's submitted requests, newest first; mode 1 the service ones, mode 2 the Connect me ones. */
    private synchronized Object submittedRequests(Request request) {
        String page = request.param("Mode").equals("2") ? "CONNECT_ME" : "SERVICE";
        JsonArray rows = new JsonArray();
        List<JsonObject> list = new ArrayList<>(requests.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject submitted = list.get(i);
            if (mine(submitted, request) && submitted.get("Page").getAsString().equalsIgnoreCase(page)) {
                JsonObject row = submitted.deepCopy();
                row.remove("Values");
                rows.add(row);
            }
        }
        return rows;
    }

    private synchronized Object deleteSavedRequest(Request request) throws Refusal {
        JsonObject draft = drafts.get(request.param("EncSaveID"));
        if (draft == null || !mine(draft, request)) {
            throw new Refusal("This saved request no longer exists.");
        }
        drafts.remove(request.param("EncSaveID"));
        return new Message("Your saved request was deleted.");
    }

    // ----- the inbox's Services folder -----

    /** {objMessageList, objGetMessageCount}: the user's submitted requests as messages of folder 3 (Services). */
    private synchronized Object inboxServiceRequests(Request request) {
        JsonArray messages = new JsonArray();
        List<JsonObject> list = new ArrayList<>(requests.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject submitted = list.get(i);
            if (!mine(submitted, request)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("MessageId", submitted.get("MessageId").getAsString());
            row.addProperty("Subject", submitted.get("Subject").getAsString());
            row.addProperty("Reason", submitted.get("TemplateName").getAsString());
            row.addProperty("MessageBody", submitted.get("Description").getAsString());
            row.addProperty("MailFrom", "Customer Service");
            row.addProperty("PlaceHolderName", "Services");
            String created = SHOWN.format(LocalDateTime.parse(submitted.get("SubmittedDate").getAsString(), SUBMITTED));
            row.addProperty("CreatedDate", created);
            row.addProperty("CreatedDateDB", submitted.get("SubmittedDate").getAsString());
            row.addProperty("IsRead", "0");
            row.addProperty("IsSaved", "0");
            row.addProperty("IsTrashed", "0");
            row.addProperty("IsReply", "0");
            row.addProperty("Attachment", "");
            row.addProperty("MessageCount", "1");
            row.addProperty("UtilityAccountNumber", submitted.get("AccountNumber").getAsString());
            row.addProperty("ServiceID", submitted.get("RequestId").getAsString());
            row.addProperty("StatusDesc", submitted.get("StatusDesc").getAsString());
            messages.add(row);
        }
        JsonObject count = new JsonObject();
        count.addProperty("PlaceHolderID", "3");
        count.addProperty("TotalCount", messages.size());
        JsonArray counts = new JsonArray();
        counts.add(count);
        JsonObject reply = new JsonObject();
        reply.add("objMessageList", messages);
        reply.add("objGetMessageCount", counts);
        return reply;
    }

    /** {objMessageList:[...]}: one submitted request as a message, its topic linking to its status page. */
    private synchronized Object messageBody(Request request) throws Refusal {
        JsonObject submitted = requests.get(request.param("MessageId"));
        if (submitted == null || !mine(submitted, request)) {
            throw new Refusal("This message could not be found.");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("TopicName", submitted.get("TopicName").getAsString());
        // The tracking screen reads the request's status code from its first topic.
        topic.addProperty("TemplateTypeId", submitted.get("Status").getAsString());
        topic.addProperty("Url", server.baseUrl() + "website/ServiceRequest/" + submitted.get("RequestId").getAsString());
        JsonArray topics = new JsonArray();
        topics.add(topic);
        String sent = SHOWN.format(LocalDateTime.parse(submitted.get("SubmittedDate").getAsString(), SUBMITTED));
        JsonObject message = new JsonObject();
        message.addProperty("MessageId", submitted.get("MessageId").getAsString());
        message.addProperty("SenderName", "Customer Service");
        message.addProperty("ReceiverName", submitted.get("UserID").getAsString());
        message.addProperty("IsReceived", "1");
        message.addProperty("IsSaved", "0");
        message.addProperty("Subject", submitted.get("Subject").getAsString());
        message.addProperty("Date", sent);
        message.addProperty("SentOn", submitted.get("SubmittedDate").getAsString());
        message.addProperty("Body", submitted.get("Description").getAsString());
        message.addProperty("TitleText", submitted.get("TemplateName").getAsString());
        message.addProperty("SummaryText", "Status: " + submitted.get("StatusDesc").getAsString());
        message.addProperty("EncodedMessage", "");
        message.addProperty("AttachmentId", "");
        message.add("Attachments", new JsonArray());
        message.add("Replies", new JsonArray());
        message.add("Topics", topics);
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject reply = new JsonObject();
        reply.add("objMessageList", list);
        return reply;
    }

    // ----- helpers -----

    private static JsonElement find(Request request, String name) {
        for (Map.Entry<String, JsonElement> entry : request.params.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The envelope the form service answers with. */
    private static Raw envelope(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", "1");
        result.add("Data", data);
        JsonObject reply = new JsonObject();
        reply.addProperty("responsestatus", "1");
        reply.add("result", result);
        return new Raw(StubServer.GSON.toJson(reply));
    }

    /**
     * A refusal as the form service sends it: Status "0" and a Message, without Data (the app shows
     * the Message only when no Data comes with it).
     */
    private static Raw failure(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", "0");
        result.addProperty("Message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("responsestatus", "1");
        reply.add("result", result);
        return new Raw(StubServer.GSON.toJson(reply));
    }
}
