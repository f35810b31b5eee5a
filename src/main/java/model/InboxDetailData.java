/*
 * Turns one message object of a JSON reply into a Serializable value, copying flat string keys
 * directly and walking three nested arrays. Replies are parsed by this same fromJson, so each
 * reply can carry its own replies, attachments and topics. Attachments and topics are built by the
 * fromJson methods of MessageResponse.AttachmentData and MessageResponse.TopicData. After parsing
 * there are only getters, but the lists they return are this object's own, so adding to them
 * changes the message.
 */
package model;

import network.MessageResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of a message thread (GetMessageBody reply item): sender and receiver, subject, date,
 * HTML body, the URL-encoded message, attachments, replies and the topics (service requests) it
 * belongs to. Strings start as "", lists as empty lists.
 */
public class InboxDetailData implements Serializable {
    private String messageId = "";
    private String senderName = "";
    private String receiverName = "";
    /**
     * isReceived and isSaved keep the raw JSON text and are not turned into booleans, so callers
     * compare strings.
     */
    private String isReceived = "";
    private String isSaved = "";
    private String subject = "";
    private String date = "";
    private String sentOn = "";
    private String body = "";
    private String titleText = "";
    private String summaryText = "";
    private String encodedMessage = "";
    private String attachmentId = "";
    private ArrayList<MessageResponse.AttachmentData> attachments = new ArrayList<>();
    private ArrayList<InboxDetailData> replies = new ArrayList<>();
    private ArrayList<MessageResponse.TopicData> topics = new ArrayList<>();

    /**
     * Reads one message object; missing keys keep their defaults.
     */
    public static InboxDetailData fromJson(JSONObject json) {
        InboxDetailData data = new InboxDetailData();
        data.messageId = json.optString("MessageId");
        data.senderName = json.optString("SenderName");
        data.receiverName = json.optString("ReceiverName");
        data.isReceived = json.optString("IsReceived");
        data.isSaved = json.optString("IsSaved");
        data.subject = json.optString("Subject");
        data.date = json.optString("Date");
        data.sentOn = json.optString("SentOn");
        data.body = json.optString("Body");
        data.titleText = json.optString("TitleText");
        data.summaryText = json.optString("SummaryText");
        data.encodedMessage = json.optString("EncodedMessage");
        data.attachmentId = json.optString("AttachmentId");
        // optJSONArray gives null when the key is missing or not an array. The loop tests array !=
        // null before calling length(), so an absent list leaves the empty ArrayList in place.
        JSONArray array = json.optJSONArray("Attachments");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Elements are appended in array order, so attachment 0 is the first JSON entry.
            data.attachments.add(MessageResponse.AttachmentData.fromJson(array.optJSONObject(i)));
        }
        // The same local is reused for each of the three list keys, so every loop must re-read it
        // before iterating.
        array = json.optJSONArray("Replies");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Recursion: each reply becomes a full InboxDetailData. Nesting depth is bounded only
            // by the JSON itself.
            data.replies.add(fromJson(array.optJSONObject(i)));
        }
        array = json.optJSONArray("Topics");
        for (int i = 0; array != null && i < array.length(); i++) {
            data.topics.add(MessageResponse.TopicData.fromJson(array.optJSONObject(i)));
        }
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getIsReceived() {
        return isReceived;
    }

    public String getIsSaved() {
        return isSaved;
    }

    public String getSubject() {
        return subject;
    }

    public String getDate() {
        return date;
    }

    public String getSentOn() {
        return sentOn;
    }

    public String getBody() {
        return body;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getEncodedMessage() {
        return encodedMessage;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public ArrayList<MessageResponse.AttachmentData> getAttachments() {
        return attachments;
    }

    public ArrayList<InboxDetailData> getReplies() {
        return replies;
    }

    /** Names used by app.dialog.NotificationReplyFragment for the same fields. */
    public String getSender() {
        return senderName;
    }

    public String getReadFlag() {
        return isReceived;
    }

    /**
     * Like the getters above, this returns the live list, not a copy.
     */
    public ArrayList<MessageResponse.AttachmentData> getAttachmentList() {
        return attachments;
    }

    /**
     * Returns the replies list, the same object that getReplies returns.
     */
    public ArrayList<InboxDetailData> getAttachmentUrls() {
        return replies;
    }

    public ArrayList<MessageResponse.TopicData> getTopics() {
        return topics;
    }
}
