/*
 * Stand-in for the utility server's notification centre and notification settings, the services
 * behind app.notification2.NotificationService (api/V2/Notification/...) and
 * app.presenter.NotificationPresenter (api/Notification/Get|SetNotificationPreference), and the
 * portal's upload handler (portal/Upload.ashx) that takes crash reports and message attachments.
 *
 * The inbox lives in memory, seeded from stubs/server/data/notifications.json: each message belongs
 * to one account and one category (PlaceHolderID 1 outage, 2 connect me, 3 services, 4 billing,
 * 5 demand response, 13 leak alert) and carries read/saved/trashed/deleted flags and its thread of
 * replies. The folders are views of it: 7 inbox (received, not trashed), 8 sent (the user's
 * replies), 9 trash, 10 saved, 11 all mail. Reading a message marks it read; the unread counts
 * (GetNotificationCount, the dashboards' badge and the notification centre's folders) are computed
 * from it. Messages of the service-request hub (FormsHandlers) keep their own GetMessageBody.
 * Settings are kept per account: one row per section and channel, switched on and off by the saved
 * NotificationPreference XML, with the budget thresholds and quiet hours. A row's IsIVREnabled says
 * a call, text or push channel is on as saved (the app saves those channels from it when the user
 * keeps them as they were).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Endpoint;
import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;

public final class NotifyHandlers {

    static final String V2 = StubServer.API + "V2/Notification/";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    private static final Pattern DETAIL = Pattern.compile("<NotificationDetail>(.*?)</NotificationDetail>", Pattern.DOTALL);

    private final StubServer server;
    private final JsonObject folders;
    private final JsonObject preferenceSeed;
    /** Messages by MessageId, in the order they were made. */
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Settings by account: the account row and the channel rows by AccountNotificationTypeID. */
    private final Map<String, JsonObject> settings = new LinkedHashMap<>();
    /** Files received by the upload handler, by the name they were stored under. */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> crashReports = new ArrayList<>();
    /** Push registrations: the device token each user's last sign-in sent (Deviceid), where pushes go. */
    private final Map<String, String> pushDevices = new LinkedHashMap<>();
    private int nextId = 8001;

    private static final Map<StubServer, NotifyHandlers> BY_SERVER = new java.util.WeakHashMap<>();

    private NotifyHandlers(StubServer server) {
        this.server = server;
        JsonObject seed = server.state().data("notifications.json").getAsJsonObject();
        folders = seed.getAsJsonObject("Folders");
        preferenceSeed = seed.getAsJsonObject("Preferences");
        for (JsonElement element : seed.getAsJsonArray("Messages")) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            message.addProperty("IsTrashed", false);
            message.addProperty("IsDeleted", false);
            message.addProperty("IsSent", false);
            message.add("Replies", new JsonArray());
            messages.put(message.get("MessageId").getAsString(), message);
        }
    }

    static void register(StubServer server) {
        NotifyHandlers inbox = new NotifyHandlers(server);
        synchronized (NotifyHandlers.class) {
            BY_SERVER.put(server, inbox);
        }
        Endpoint serviceRequestBody = server.registered(V2 + "GetMessageBody");
        server.register(V2 + "GetInboxMessages", inbox::inboxMessages);
        server.register(V2 + "GetMessageBody", request -> inbox.messageBody(request, serviceRequestBody));
        server.register(V2 + "UpdateMessageDetails", inbox::updateMessageDetails);
        server.register(V2 + "MessageReply", inbox::reply);
        // The unread counts come from this inbox (the dashboards' handler answered from a fixed table).
        server.register(V2 + "GetNotificationCount", inbox::notificationCount);
        server.register(StubServer.API + "Notification/GetNotificationPreference", inbox::getPreference);
        server.register(StubServer.API + "Notification/SetNotificationPreference", inbox::setPreference);
        server.registerRaw("portal/Upload.ashx", (StubServer.RawEndpoint) inbox::files);
        // A sign-in registers the device's push token; the login itself stays the start-up handler's.
        Endpoint login = server.registered(StubServer.API + "UserLogin/ValidateUserLogin");
        server.register(StubServer.API + "UserLogin/ValidateUserLogin", request -> inbox.registerDevice(request, login));
        server.registerRaw("website/Images/", (StubServer.RawEndpoint) inbox::files);
    }

    /** The notification centre of a running server (tests read what it received). */
    public static synchronized NotifyHandlers of(StubServer server) {
        return BY_SERVER.get(server);
    }

    /** Delivers a new message to an account's inbox, as the utility's systems do. */
    public synchronized String deliver(String accountNumber, String placeHolderId, String from, String subject, String body) {
        JsonObject message = new JsonObject();
        String id = "M-" + nextId++;
        message.addProperty("MessageId", id);
        message.addProperty("AccountNumber", accountNumber);
        message.addProperty("PlaceHolderID", placeHolderId);
        message.addProperty("From", from);
        message.addProperty("Subject", subject);
        message.addProperty("Body", body);
        message.addProperty("Sent", STAMP.format(LocalDateTime.now().withNano(0)));
        message.addProperty("IsRead", false);
        message.addProperty("IsSaved", false);
        message.addProperty("IsTrashed", false);
        message.addProperty("IsDeleted", false);
        message.addProperty("IsSent", false);
        message.add("Attachments", new JsonArray());
        message.add("Replies", new JsonArray());
        messages.put(id, message);
        return id;
    }

    /** A copy of the message with this id (flags, replies), or null. */
    public synchronized JsonObject message(String messageId) {
        JsonObject message = messages.get(messageId);
        return message == null ? null : message.deepCopy();
    }

    /** The crash reports uploaded so far: {Query: {...}, Report: text}. */
    /** The push token the user's last sign-in registered, or null. */
    public synchronized String pushDevice(String userId) {
        return pushDevices.get(userId.toLowerCase(Locale.ROOT));
    }

    private Object registerDevice(Request request, Endpoint login) throws Refusal {
        Object reply = login.handle(request);
        if (!request.param("Deviceid").isEmpty()) {
            synchronized (this) {
                pushDevices.put(request.param("UserId").toLowerCase(Locale.ROOT), request.param("Deviceid"));
            }
        }
        return reply;
    }

    public synchronized List<JsonObject> crashReports() {
        return new ArrayList<>(crashReports);
    }

    /** The bytes of an uploaded attachment, by the name the upload answered with. */
    public synchronized byte[] upload(String storedName) {
        return uploads.get(storedName);
    }

    // ----- who asks -----

    private JsonObject user(Request request, String userParam) throws Refusal {
        String token = request.header("Token");
        JsonObject user = token.isEmpty() ? server.state().user(request.param(userParam)) : server.state().sessionUser(token);
        if (user == null) {
            throw new Refusal(token.isEmpty() ? "Unknown user." : "Your session has expired. Please sign in again.");
        }
        return user;
    }

    /** The account number sent, when it is one of the signed-in user's accounts. */
    private String ownAccount(Request request, String userParam, String accountParam) throws Refusal {
        JsonObject user = user(request, userParam);
        String number = request.param(accountParam).trim();
        for (JsonElement own : user.getAsJsonArray("Accounts")) {
            if (own.getAsString().equals(number)) {
                return number;
            }
        }
        throw new Refusal("This account is not linked to your user ID.");
    }

    private static boolean flag(JsonObject message, String name) {
        return message.has(name) && message.get(name).getAsBoolean();
    }

    // ----- inbox -----

    /** Whether the message shows in the folder (PlaceHolderID). */
    private static boolean inFolder(JsonObject message, String folder) {
        if (flag(message, "IsDeleted")) {
            return false;
        }
        boolean trashed = flag(message, "IsTrashed");
        switch (folder) {
            case "7":
                return !trashed && !flag(message, "IsSent");
            case "8":
                return !trashed && flag(message, "IsSent");
            case "9":
                return trashed;
            case "10":
                return !trashed && flag(message, "IsSaved");
            case "11":
                return !trashed;
            default:
                return !trashed && !flag(message, "IsSent") && message.get("PlaceHolderID").getAsString().equals(folder);
        }
    }

    /** {objMessageList: [...], objGetMessageCount: [{PlaceHolderID, TotalCount, UnreadCount}]}: one page of a folder. */
    private synchronized Object inboxMessages(Request request) throws Refusal {
        String account = ownAccount(request, "UserID", "AccountNumber");
        String folder = request.param("PlaceHolderID").trim();
        int page = Math.max(1, number(request.param("PageIndex"), 1));
        int size = Math.max(1, number(request.param("PageSize"), 50));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages.values()) {
            if (message.get("AccountNumber").getAsString().equals(account) && inFolder(message, folder)) {
                list.add(message);
            }
        }
        list.sort((a, b) -> b.get("Sent").getAsString().compareTo(a.get("Sent").getAsString()));
        JsonArray rows = new JsonArray();
        int unread = 0;
        for (int i = 0; i < list.size(); i++) {
            JsonObject message = list.get(i);
            unread += flag(message, "IsRead") ? 0 : 1;
            if (i < (page - 1) * size || i >= page * size) {
                continue;
            }
            LocalDateTime sent = LocalDateTime.parse(message.get("Sent").getAsString(), STAMP);
            JsonObject row = new JsonObject();
            row.addProperty("MessageId", message.get("MessageId").getAsString());
            row.addProperty("Reason", folderName(message.get("PlaceHolderID").getAsString()));
            row.addProperty("Subject", message.get("Subject").getAsString());
            row.addProperty("MessageBody", message.get("Body").getAsString());
            row.addProperty("MailFrom", message.get("From").getAsString());
            row.addProperty("PlaceHolderName", folderName(message.get("PlaceHolderID").getAsString()));
            row.addProperty("CreatedDate", DAY.format(sent));
            row.addProperty("CreatedDateDB", TIME.format(sent));
            row.addProperty("IsRead", flag(message, "IsRead") ? "1" : "0");
            row.addProperty("IsSaved", flag(message, "IsSaved") ? "1" : "0");
            row.addProperty("IsTrashed", flag(message, "IsTrashed") ? "1" : "0");
            row.addProperty("IsReply", message.getAsJsonArray("Replies").size() > 0 ? "1" : "0");
            row.addProperty("Attachment", message.getAsJsonArray("Attachments").size() > 0 ? "1" : "0");
            row.addProperty("MessageCount", String.valueOf(1 + message.getAsJsonArray("Replies").size()));
            row.addProperty("UtilityAccountNumber", account);
            row.addProperty("ServiceID", "");
            row.addProperty("StatusDesc", "");
            rows.add(row);
        }
        JsonObject count = new JsonObject();
        count.addProperty("PlaceHolderID", folder);
        count.addProperty("TotalCount", list.size());
        count.addProperty("UnreadCount", unread);
        JsonArray counts = new JsonArray();
        counts.add(count);
        JsonObject reply = new JsonObject();
        reply.add("objMessageList", rows);
        reply.add("objGetMessageCount", counts);
        return reply;
    }

    private String folderName(String placeHolderId) {
        return folders.has(placeHolderId) ? folders.get(placeHolderId).getAsString() : "Inbox";
    }

    /**
     * {objMessageList: [the message, then each reply]}: the thread, read by the user. A message this
     * inbox does not hold goes to the service-request hub's handler.
     */
    private Object messageBody(Request request, Endpoint serviceRequestBody) throws Refusal {
        JsonObject reply;
        synchronized (this) {
            JsonObject message = messages.get(request.param("MessageId").trim());
            if (message == null || flag(message, "IsDeleted")) {
                reply = null;
            } else {
                String account = ownAccount(request, "Userid", "AccountNumber");
                if (!message.get("AccountNumber").getAsString().equals(account)) {
                    throw new Refusal("This message could not be found.");
                }
                message.addProperty("IsRead", true);
                JsonArray thread = new JsonArray();
                JsonObject user = user(request, "Userid");
                thread.add(threadEntry(message, message, user));
                for (JsonElement answer : message.getAsJsonArray("Replies")) {
                    thread.add(threadEntry(answer.getAsJsonObject(), message, user));
                }
                reply = new JsonObject();
                reply.add("objMessageList", thread);
            }
        }
        if (reply != null) {
            return reply;
        }
        if (serviceRequestBody != null) {
            return serviceRequestBody.handle(request);
        }
        throw new Refusal("This message could not be found.");
    }

    private static JsonObject threadEntry(JsonObject entry, JsonObject message, JsonObject user) {
        boolean fromUser = flag(entry, "IsSent");
        LocalDateTime sent = LocalDateTime.parse(entry.get("Sent").getAsString(), STAMP);
        JsonObject row = new JsonObject();
        row.addProperty("MessageId", entry.get("MessageId").getAsString());
        row.addProperty("SenderName", fromUser ? user.get("UserID").getAsString() : entry.get("From").getAsString());
        row.addProperty("ReceiverName", fromUser ? message.get("From").getAsString() : user.get("UserID").getAsString());
        row.addProperty("IsReceived", fromUser ? "false" : "true");
        row.addProperty("IsSaved", flag(message, "IsSaved") ? "true" : "false");
        row.addProperty("Subject", entry.get("Subject").getAsString());
        row.addProperty("Date", SHOWN.format(sent));
        row.addProperty("SentOn", entry.get("Sent").getAsString());
        row.addProperty("Body", entry.get("Body").getAsString());
        row.addProperty("TitleText", message.get("Subject").getAsString());
        row.addProperty("SummaryText", "");
        row.addProperty("EncodedMessage", "");
        JsonArray attachments = entry.getAsJsonArray("Attachments");
        row.addProperty("AttachmentId", attachments.size() > 0 ? attachments.get(0).getAsJsonObject().get("AttachmentId").getAsString() : "");
        row.add("Attachments", attachments.deepCopy());
        row.add("Replies", new JsonArray());
        row.add("Topics", new JsonArray());
        return row;
    }

    /**
     * Sets the flags sent (IsRead, IsSaved, IsTrashed "1"/"0"; IsDelete "1" deletes a trashed
     * message for good; a null flag is left as it is) on each MessageID of the array.
     * [{MessageId, Updated "1"}] per message.
     */
    private synchronized Object updateMessageDetails(Request request) throws Refusal {
        String account = ownAccount(request, "UserId", "AccountNumber");
        List<String> ids = new ArrayList<>();
        JsonElement sent = request.params.get("MessageID");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement id : sent.getAsJsonArray()) {
                ids.add(id.getAsString().trim());
            }
        } else {
            for (String id : request.param("MessageID").split(",")) {
                ids.add(id.trim());
            }
        }
        JsonArray rows = new JsonArray();
        for (String id : ids) {
            JsonObject message = messages.get(id);
            if (message == null || flag(message, "IsDeleted") || !message.get("AccountNumber").getAsString().equals(account)) {
                throw new Refusal("This message could not be found.");
            }
            setFlag(message, "IsRead", request.param("IsRead"));
            setFlag(message, "IsSaved", request.param("IsSaved"));
            setFlag(message, "IsTrashed", request.param("IsTrashed"));
            if (request.param("IsDelete").equals("1")) {
                if (!flag(message, "IsTrashed")) {
                    throw new Refusal("Only a message in the trash can be deleted.");
                }
                message.addProperty("IsDeleted", true);
            }
            JsonObject row = new JsonObject();
            row.addProperty("MessageId", id);
            row.addProperty("Updated", "1");
            rows.add(row);
        }
        return rows;
    }

    private static void setFlag(JsonObject message, String name, String value) {
        if (value.equals("1") || value.equals("0")) {
            message.addProperty(name, value.equals("1"));
        }
    }

    /**
     * Adds the user's reply (with the attachment uploaded before, if any) to the thread; it also
     * shows in the Sent folder. [{MessageId, Status "1"}].
     */
    private synchronized Object reply(Request request) throws Refusal {
        JsonObject user = user(request, "UserID");
        JsonObject message = messages.get(request.param("MessageID").trim());
        if (message == null || flag(message, "IsDeleted")) {
            throw new Refusal("This message could not be found.");
        }
        boolean own = false;
        for (JsonElement account : user.getAsJsonArray("Accounts")) {
            own |= account.getAsString().equals(message.get("AccountNumber").getAsString());
        }
        if (!own) {
            throw new Refusal("This message could not be found.");
        }
        String body = request.param("MessageBody").trim();
        if (body.isEmpty()) {
            throw new Refusal("Please enter a reply.");
        }
        JsonObject answer = new JsonObject();
        String id = "M-" + nextId++;
        answer.addProperty("MessageId", id);
        answer.addProperty("AccountNumber", message.get("AccountNumber").getAsString());
        answer.addProperty("PlaceHolderID", message.get("PlaceHolderID").getAsString());
        answer.addProperty("From", user.get("UserID").getAsString());
        answer.addProperty("Subject", "RE: " + message.get("Subject").getAsString());
        answer.addProperty("Body", body);
        answer.addProperty("Sent", STAMP.format(LocalDateTime.now().withNano(0)));
        answer.addProperty("IsRead", true);
        answer.addProperty("IsSaved", false);
        answer.addProperty("IsTrashed", false);
        answer.addProperty("IsDeleted", false);
        answer.addProperty("IsSent", true);
        answer.addProperty("InReplyTo", message.get("MessageId").getAsString());
        JsonArray attachments = new JsonArray();
        String attachment = request.param("AttachmentName").trim();
        if (!attachment.isEmpty()) {
            if (!uploads.containsKey(attachment)) {
                throw new Refusal("The attachment was not uploaded.");
            }
            JsonObject file = new JsonObject();
            file.addProperty("AttachmentId", "A-" + nextId++);
            file.addProperty("AttachmentName", attachment);
            file.addProperty("ContentType", contentType(attachment));
            attachments.add(file);
            answer.addProperty("AttachmentFilePath", request.param("AttachmentFilePath"));
            answer.addProperty("AttachmentContentType", request.param("AttachmentContentType"));
            answer.addProperty("AttachmentHeader", request.param("AttachmentHeader"));
        }
        answer.add("Attachments", attachments);
        answer.add("Replies", new JsonArray());
        message.getAsJsonArray("Replies").add(answer);
        messages.put(id, answer);
        JsonObject row = new JsonObject();
        row.addProperty("MessageId", id);
        row.addProperty("Status", "1");
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    /** {Table: [{NName, UnreadStatus}]}: the unread messages of each category of the account, and "All mail". */
    private synchronized Object notificationCount(Request request) throws Refusal {
        String account = ownAccount(request, "UserId", "AccountNumber");
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (String name : new String[]{"Billing", "Outage", "Service", "ConnectMe", "LeakAlert"}) {
            unread.put(name, 0);
        }
        int all = 0;
        for (JsonObject message : messages.values()) {
            if (message.get("AccountNumber").getAsString().equals(account) && inFolder(message, "7") && !flag(message, "IsRead")) {
                all++;
                unread.merge(folderName(message.get("PlaceHolderID").getAsString()), 1, Integer::sum);
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> entry : unread.entrySet()) {
            rows.add(countRow(entry.getKey(), entry.getValue()));
        }
        rows.add(countRow("All mail", all));
        JsonObject data = new JsonObject();
        data.add("Table", rows);
        return data;
    }

    private static JsonObject countRow(String name, int count) {
        JsonObject row = new JsonObject();
        row.addProperty("NName", name);
        row.addProperty("UnreadStatus", String.valueOf(count));
        return row;
    }

    // ----- settings -----

    /** The account's settings, made from the seed the first time they are asked for. */
    private JsonObject settings(String account, JsonObject user) {
        JsonObject saved = settings.get(account);
        if (saved != null) {
            return saved;
        }
        saved = new JsonObject();
        saved.add("Account", preferenceSeed.getAsJsonObject("Defaults").deepCopy());
        JsonObject enabled = preferenceSeed.getAsJsonObject("Enabled").getAsJsonObject(account);
        JsonObject rows = new JsonObject();
        JsonArray channels = preferenceSeed.getAsJsonArray("Channels");
        for (Map.Entry<String, JsonElement> section : preferenceSeed.getAsJsonObject("Sections").entrySet()) {
            for (int c = 0; c < channels.size(); c++) {
                String channel = channels.get(c).getAsString();
                boolean on = false;
                if (enabled != null && enabled.has(section.getKey())) {
                    for (JsonElement name : enabled.getAsJsonArray(section.getKey())) {
                        on |= name.getAsString().equals(channel);
                    }
                }
                JsonObject row = new JsonObject();
                String typeId = section.getValue().getAsString() + (c + 1);
                row.addProperty("Section", section.getKey());
                row.addProperty("AccountNotificationTypeID", typeId);
                row.addProperty("AccountNotificationDetailID", on ? "D-" + account + "-" + typeId : "0");
                row.addProperty("IsEnabled", on);
                row.addProperty("IsIVREnabled", on && !channel.equals("EMAIL"));
                row.addProperty("EmailORPhone", on ? contact(channel, account, user) : "");
                row.addProperty("ChannelName", channel);
                rows.add(typeId, row);
            }
        }
        saved.add("Rows", rows);
        settings.put(account, saved);
        return saved;
    }

    private String contact(String channel, String account, JsonObject user) {
        if (channel.equals("EMAIL")) {
            return user.get("EmailID").getAsString();
        }
        JsonObject row = server.state().account(account);
        return row != null && row.has("PrimeryContactNumber") ? row.get("PrimeryContactNumber").getAsString().replaceAll("[^0-9]", "") : "";
    }

    /** {AccountPreference: [...], <Section>Notification: [{channel rows}] ...}. */
    private synchronized Object getPreference(Request request) throws Refusal {
        String account = ownAccount(request, "UserID", "AccountNumber");
        JsonObject saved = settings(account, user(request, "UserID"));
        JsonObject reply = new JsonObject();
        JsonArray accountRows = new JsonArray();
        accountRows.add(saved.getAsJsonObject("Account").deepCopy());
        reply.add("AccountPreference", accountRows);
        for (Map.Entry<String, JsonElement> entry : saved.getAsJsonObject("Rows").entrySet()) {
            JsonObject row = entry.getValue().getAsJsonObject().deepCopy();
            String section = row.remove("Section").getAsString();
            if (!reply.has(section + "Notification")) {
                reply.add(section + "Notification", new JsonArray());
            }
            reply.getAsJsonArray(section + "Notification").add(row);
        }
        return reply;
    }

    /**
     * Saves the thresholds, the quiet hours (both times when on, and not equal) and each
     * NotificationDetail of the XML (OperationMode 1 new, 2 kept on, 0 off; an e-mail channel needs
     * an e-mail address, a phone channel ten digits). {objResult: [{Status, Message}]}.
     */
    private synchronized Object setPreference(Request request) throws Refusal {
        String account = ownAccount(request, "UserID", "AccountNumber");
        JsonObject user = user(request, "UserID");
        JsonObject saved = settings(account, user);
        boolean quiet = request.param("QuietHoursEnabled").equalsIgnoreCase("true");
        String from = request.param("QuietHoursFrom").trim();
        String to = request.param("QuietHoursTo").trim();
        if (quiet && (from.isEmpty() || to.isEmpty() || from.equalsIgnoreCase(to))) {
            throw new Refusal("Quiet hours need a start and an end time that differ.");
        }
        String other = request.param("OtherPercentAlert").trim();
        if (!other.isEmpty() && !other.matches("\\d{1,3}(\\.\\d+)?")) {
            throw new Refusal("The budget limit must be a percentage.");
        }
        JsonObject rows = saved.getAsJsonObject("Rows");
        List<String[]> changes = new ArrayList<>();
        Matcher details = DETAIL.matcher(request.param("PreferenceXml"));
        while (details.find()) {
            String detail = details.group(1);
            String typeId = tag(detail, "AccountNotificationTypeID");
            String mode = tag(detail, "OperationMode");
            String contact = tag(detail, "EmailORPhone").trim();
            JsonObject row = rows.has(typeId) ? rows.getAsJsonObject(typeId) : null;
            if (row == null) {
                throw new Refusal("Unknown notification type " + typeId + ".");
            }
            String channel = row.get("ChannelName").getAsString();
            if (!mode.equals("0")) {
                if (channel.equals("EMAIL") && !contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Refusal("Please enter a valid e-mail address for " + row.get("Section").getAsString() + ".");
                }
                if ((channel.equals("TEXT") || channel.equals("IVR")) && !contact.replaceAll("[^0-9]", "").matches("\\d{10}")) {
                    throw new Refusal("Please enter a valid phone number for " + row.get("Section").getAsString() + ".");
                }
            }
            changes.add(new String[]{typeId, mode, channel.equals("EMAIL") || channel.equals("PUSH") ? contact : contact.replaceAll("[^0-9]", "")});
        }
        for (String[] change : changes) {
            JsonObject row = rows.getAsJsonObject(change[0]);
            boolean on = !change[1].equals("0");
            row.addProperty("IsEnabled", on);
            row.addProperty("IsIVREnabled", on && !row.get("ChannelName").getAsString().equals("EMAIL"));
            row.addProperty("EmailORPhone", on ? change[2] : "");
            if (on && row.get("AccountNotificationDetailID").getAsString().equals("0")) {
                row.addProperty("AccountNotificationDetailID", "D-" + account + "-" + change[0]);
            }
        }
        JsonObject accountRow = saved.getAsJsonObject("Account");
        accountRow.addProperty("FiftyPercentAlert", request.param("FiftyPercentAlert").equalsIgnoreCase("true"));
        accountRow.addProperty("SeventyFivePercentAlert", request.param("SeventyFivePercentAlert").equalsIgnoreCase("true") ? "true" : "false");
        accountRow.addProperty("NinetyPercentAlert", request.param("NinetyPercentAlert").equalsIgnoreCase("true") ? "true" : "false");
        accountRow.addProperty("OtherPercentAlert", other);
        accountRow.addProperty("QuietHoursEnabled", quiet ? "true" : "false");
        accountRow.addProperty("QuietHoursFrom", quiet ? from : "");
        accountRow.addProperty("QuietHoursTo", quiet ? to : "");
        JsonObject result = new JsonObject();
        result.addProperty("Status", "1");
        result.addProperty("Message", "Your notification settings have been saved.");
        JsonArray objResult = new JsonArray();
        objResult.add(result);
        JsonObject reply = new JsonObject();
        reply.add("objResult", objResult);
        return reply;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The settings rows of an account as the server holds them (tests read them back). */
    public synchronized JsonObject preferences(String account) {
        JsonObject saved = settings.get(account);
        return saved == null ? null : saved.deepCopy();
    }

    // ----- uploads -----

    /**
     * The message files (GET website/Images/?q=imagename=<name>&Path=Notification...: a seeded
     * attachment or an uploaded one, sent as it is) and the multipart uploads (part "attachment"):
     * a crash report to portal/Upload.ashx (MODE=1) is kept with its query; a file posted to
     * website/Images/ is stored under a new name, which is the whole reply.
     */
    private synchronized Object files(Request request) throws Refusal {
        String name = queryValue(request, "imagename");
        if (request.method.equalsIgnoreCase("GET")) {
            byte[] stored = uploads.get(name);
            if (stored == null) {
                stored = seededFile(name);
            }
            if (stored == null) {
                throw new Refusal("No such file.");
            }
            return new StubServer.Raw(stored, contentType(name));
        }
        byte[] file = Multipart.part(request, "attachment");
        if (file == null) {
            throw new Refusal("No file was sent.");
        }
        if (request.path.toLowerCase(Locale.ROOT).startsWith("portal/upload.ashx")) {
            if (!request.param("MODE").equals("1") || request.param("CustomerId").isEmpty()) {
                throw new Refusal("Unknown upload.");
            }
            JsonObject query = new JsonObject();
            for (String key : new String[]{"DeviceType", "MODE", "CustomerId", "DeviceId", "UserIP", "UtilityAccountNumber", "AppVersion", "OSVersion", "PhoneModel"}) {
                if (request.has(key)) {
                    query.addProperty(key, request.param(key));
                }
            }
            JsonObject report = new JsonObject();
            report.add("Query", query);
            report.addProperty("Report", new String(file, StandardCharsets.UTF_8));
            crashReports.add(report);
            return new StubServer.Raw("Report received.");
        }
        if (name.isEmpty() || queryValue(request, "Path").isEmpty()) {
            throw new Refusal("No file name was sent.");
        }
        // no UserId: a pre-login upload (the water-waste report from the login screen's Contact Us), taken without a session
        if (!queryValue(request, "UserId").isEmpty() && server.state().sessionUser(queryValue(request, "LoginToken")) == null) {
            throw new Refusal("Your session has expired. Please sign in again.");
        }
        String stored = (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(stored, file);
        return new StubServer.Raw(stored);
    }

    /**
     * A query value of the image URL. Its query may come as q=<encrypted query>; when the query
     * could not be encrypted (the app's constants are hidden) q holds the first pair as text
     * ("q=imagename=a.jpg&Path=...").
     */
    private static String queryValue(Request request, String name) {
        if (request.has(name)) {
            return request.param(name).trim();
        }
        String q = request.param("q");
        return q.startsWith(name + "=") ? q.substring(name.length() + 1).trim() : "";
    }

    /** The file of a seeded attachment, made up on request: a picture, a one-page PDF or a short clip. */
    private byte[] seededFile(String name) {
        boolean known = false;
        for (JsonObject message : messages.values()) {
            for (JsonElement attachment : message.getAsJsonArray("Attachments")) {
                known |= attachment.getAsJsonObject().get("AttachmentName").getAsString().equals(name);
            }
        }
        if (!known) {
            return null;
        }
        String type = contentType(name);
        if (type.startsWith("image/")) {
            try {
                java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = picture.createGraphics();
                g.setColor(new java.awt.Color(0x2E7D32));
                g.fillRect(0, 0, 64, 48);
                g.setColor(new java.awt.Color(0xFDD835));
                g.fillRect(16, 12, 32, 24);
                g.dispose();
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(picture, type.equals("image/png") ? "png" : "jpg", out);
                return out.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (type.equals("application/pdf")) {
            return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
                    .getBytes(StandardCharsets.ISO_8859_1);
        }
        return ("clip:" + name).getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
