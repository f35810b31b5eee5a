package network;

import model.InboxDetailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The GetMessageBody reply: the messages of one thread ("objMessageList"), each with its
 * attachments and topics.
 */
public class MessageResponse implements Serializable {
    private final ArrayList<InboxDetailData> messages = new ArrayList<>();

    /**
     * Reads the reply's Data: an object holding "objMessageList", or the message array itself.
     */
    public static MessageResponse fromJson(String json) throws JSONException {
        MessageResponse response = new MessageResponse();
        Object value = new org.json.JSONTokener(json).nextValue();
        JSONArray array = value instanceof JSONObject ? ((JSONObject) value).optJSONArray("objMessageList") : (JSONArray) value;
        for (int i = 0; array != null && i < array.length(); i++) {
            response.messages.add(InboxDetailData.fromJson(array.getJSONObject(i)));
        }
        return response;
    }

    public ArrayList<InboxDetailData> getMessages() {
        return messages;
    }

    /**
     * A file attached to a message. Its kind comes from the content type, else from the file
     * name's extension.
     */
    public static class AttachmentData implements Serializable {
        private String id = "";
        private String attachmentName = "";
        private String contentType = "";

        public static AttachmentData fromJson(JSONObject json) {
            AttachmentData data = new AttachmentData();
            data.id = json.optString("AttachmentId");
            data.attachmentName = json.optString("AttachmentName");
            data.contentType = json.optString("ContentType");
            return data;
        }

        public String getId() {
            return id;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public boolean isImage() {
            return contentType.toLowerCase(Locale.US).startsWith("image/") || hasExtension(".jpg", ".jpeg", ".png", ".gif", ".bmp");
        }

        public boolean isVideo() {
            return contentType.toLowerCase(Locale.US).startsWith("video/") || hasExtension(".mp4", ".3gp", ".mov", ".webm");
        }

        private boolean hasExtension(String... extensions) {
            // A name may carry a query part ("photo.jpg&Path=Notification"): the extension is read before it.
            String name = attachmentName.split("&")[0].toLowerCase(Locale.US);
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A topic (service request) a message belongs to: its name, template type and page URL.
     */
    public static class TopicData implements Serializable {
        private String topicName = "";
        private String templateTypeId = "";
        private String url = "";

        public static TopicData fromJson(JSONObject json) {
            TopicData data = new TopicData();
            data.topicName = json.optString("TopicName");
            data.templateTypeId = json.optString("TemplateTypeId");
            data.url = json.optString("Url");
            return data;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getTemplateTypeId() {
            return templateTypeId;
        }

        public String getUrl() {
            return url;
        }
    }
}
