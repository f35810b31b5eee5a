/*
 * Gson-mapped topic record whose five exposed fields are filled from the matching JSON keys and
 * read through getters. It is Serializable so it can be passed between components.
 */
package com.solsavo.scm_mobile.dataset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Connectme_topiclist_dataset implements Serializable{
    @Expose
    @SerializedName("TopicID")
    private String topicID = "";

    @Expose
    @SerializedName("TopicName")
    private String topicName = "";

    @Expose
    @SerializedName("TemplateId")
    private String templateId = "";

    @Expose
    @SerializedName("TopicType")
    private String topicType = "";

    /**
     * Unlike the other fields, this one has no default. It stays null when the JSON lacks
     * ImageUrl, while the others keep an empty string.
     */
    @Expose
    @SerializedName("ImageUrl")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTopicId() {
        return topicID;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicType() {
        return topicType;
    }
}
