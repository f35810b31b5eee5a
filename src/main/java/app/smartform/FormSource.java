/*
 * Gson-mapped location entry holding a ZIP code, a city or state, and a display name. Every field
 * starts as the empty string, so the getters return an empty string rather than null unless a
 * setter stores null.
 */
package app.smartform;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FormSource implements Serializable {
    @SerializedName("ZipCode")
    private String zipCode = "";
    @SerializedName("CityOrState")
    private String cityOrState = "";
    @SerializedName("DisplayName")
    private String displayName = "";

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCityOrState(String value) {
        this.cityOrState = value;
    }

    public String getCityOrState() {
        return cityOrState;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * getDisplayText, getAddressText and getName all return displayName, so setting it changes all
     * three.
     */
    public String getDisplayText() {
        return displayName;
    }

    public String getAddressText() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

}
