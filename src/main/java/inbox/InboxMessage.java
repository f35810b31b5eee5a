/*
 * Holds one inbox message as a serializable bean. It stores the id, subject, body, sender,
 * placeholder name, the saved, trashed and reply markers, attachment, count, account, service and
 * status text, a read flag, and a creation date and time. Every String field starts as "", so
 * unset values read as empty rather than null. getTime and getTitle are second names for
 * createdTime and subject, so both pairs always return the same values.
 */
package inbox;

import java.io.Serializable;

public class InboxMessage implements Serializable {
    private String messageId = "";
    private String reason = "";
    private String subject = "";
    private String messageBody = "";
    private String mailFrom = "";
    private String placeHolderName = "";
    /**
     * Defaults to false, so a message built without calling setRead counts as unread.
     */
    private boolean read = false;
    private String saved = "";
    private String trashed = "";
    private String reply = "";
    private String attachment = "";
    /**
     * Kept as text like every other count here; nothing in this class parses it or checks that it
     * is numeric.
     */
    private String messageCount = "";
    private String utilityAccountNumber = "";
    private String serviceId = "";
    private String statusDesc = "";
    private String createdDate = "";
    private String createdTime = "";

    /**
     * Setters store the value as given, so passing null replaces the "" default and the matching
     * getter then returns null.
     */
    public void setMessageId(String value) {
        this.messageId = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setReason(String value) {
        this.reason = value;
    }

    public String getReason() {
        return reason;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setMessageBody(String value) {
        this.messageBody = value;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMailFrom(String value) {
        this.mailFrom = value;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setPlaceHolderName(String value) {
        this.placeHolderName = value;
    }

    public String getPlaceHolderName() {
        return placeHolderName;
    }

    public void setRead(boolean value) {
        this.read = value;
    }

    public boolean isRead() {
        return read;
    }

    public void setSaved(String value) {
        this.saved = value;
    }

    public String getSaved() {
        return saved;
    }

    public void setTrashed(String value) {
        this.trashed = value;
    }

    public String getTrashed() {
        return trashed;
    }

    public void setReply(String value) {
        this.reply = value;
    }

    public String getReply() {
        return reply;
    }

    public void setAttachment(String value) {
        this.attachment = value;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setMessageCount(String value) {
        this.messageCount = value;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public void setServiceId(String value) {
        this.serviceId = value;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setStatusDesc(String value) {
        this.statusDesc = value;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /** The time shown on a message's detail screen (NotificationState.notifications). */
    public String getTime() {
        // Returns the same createdTime that getCreatedTime returns, so setCreatedDate changes
        // both.
        return createdTime;
    }

    /** The header title of the reply screen (NotificationState.inboxMessages). */
    public String getTitle() {
        // Returns the same subject field as getSubject, so setSubject also changes this title.
        return subject;
    }

    /**
     * The only way to set the date and time, and it sets both together, so a caller changing one
     * must pass the current value of the other.
     */
    public void setCreatedDate(String date, String time) {
        this.createdDate = date;
        this.createdTime = time;
    }
}
