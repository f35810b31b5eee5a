/*
 * Gson-mapped service reason record with an id, a name, a template id and an image URL, each read
 * by a getter. It is Serializable for passing between components.
 */
package com.solsavo.scm_mobile.dataset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service_reason_detail_dataset  implements Serializable {
    @Expose
    @SerializedName("ReasonId")
    private String ReasonId;

    @Expose
    @SerializedName("ReasonName")
    private String ReasonName;

    /**
     * The JSON key here is "templateID", not capitalized like the other keys. No field has a
     * default, so an absent key leaves it null.
     */
    @Expose
    @SerializedName("templateID")
    private String templateID;


    @Expose
    @SerializedName("ImageUrl")
    private String ImageUrl;


    public String getImageUrl() {
        return ImageUrl;
    }

    public String getReasonId() {
        return ReasonId;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public String getTemplateId() {
        return templateID;
    }
}
