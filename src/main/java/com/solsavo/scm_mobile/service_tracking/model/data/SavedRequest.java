/*
 * Holds one row of a request list reply as ten String fields, which fromJson fills from the reply
 * keys of the same names. TrackingInteractor builds one of these per array element for both the
 * saved and the submitted lists, so a single type carries drafts and submitted requests alike.
 * Only the template type id and the topic name have setters, so those two can change on an
 * existing object after parsing. The class is Serializable, so a whole request can travel between
 * screens in an Intent or a Bundle.
 */
package com.solsavo.scm_mobile.service_tracking.model.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One service request of the signed-in account: a saved draft (encSaveId set) or a submitted
 * request (requestId, status code, type and submit date). Each field starts as "".
 */
public class SavedRequest implements Serializable {
    private String requestId = "";
    private String categoryName = "";
    private String templateTypeId = "";
    private String templateName = "";
    private String topicName = "";
    private String encSaveId = "";
    private String description = "";
    private String status = "";
    private String requestType = "";
    private String submittedDate = "";

    /**
     * Reads one row of a request list reply; a missing key keeps "".
     */
    public static SavedRequest fromJson(JSONObject json) {
        SavedRequest request = new SavedRequest();
        // Keys are matched by exact case, as JSONObject keys are case-sensitive; a reply that
        // spells a key differently, e.g. "EncSaveId" instead of "EncSaveID", is treated as missing
        // and the field stays "".
        request.requestId = json.optString("RequestId");
        request.categoryName = json.optString("CategoryName");
        request.templateTypeId = json.optString("TemplateTypeId");
        request.templateName = json.optString("TemplateName");
        request.topicName = json.optString("TopicName");
        request.encSaveId = json.optString("EncSaveID");
        request.description = json.optString("Description");
        request.status = json.optString("Status");
        request.requestType = json.optString("RequestType");
        request.submittedDate = json.optString("SubmittedDate");
        return request;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTemplateTypeId() {
        return templateTypeId;
    }

    public void setTemplateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * This value identifies a draft to the server: TrackingPresenter.deleteSavedRequest sends it
     * as EncSaveID, so it is "" for a submitted request.
     */
    public String getEncSaveId() {
        return encSaveId;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }
}
