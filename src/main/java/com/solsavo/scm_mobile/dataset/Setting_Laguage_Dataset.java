/*
 * Gson-mapped language entry with a code, a name and a description. Each defaults to an empty
 * string when its JSON key is absent.
 */
package com.solsavo.scm_mobile.dataset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting_Laguage_Dataset {
    /**
     * LanguageCode is public, so callers can also assign it directly.
     */
    @Expose
    @SerializedName("LanguageCode")
    public  String LanguageCode = "";

    @Expose
    @SerializedName("LanguageName")
    private String LanguageName = "";

    @Expose
    @SerializedName("LanguageDescription")
    private String LanguageDescription = "";

    public String getLanguageCode() {
        return LanguageCode;
    }

    public String getLanguageDescription() {
        return LanguageDescription;
    }

    public String getLanguageName() {
        return LanguageName;
    }
}
