/*
 * Location record read as an ApiResponse, with each field bound to a JSON key by Gson's
 * @SerializedName. Only the location id and the device list have accessors here.
 */
package app.entity;

import response.ApiResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Location2 extends ApiResponse {
    /**
     * Bound to the key "locationID" with a capital D; Gson matches keys case-sensitively, so
     * "locationId" would leave this null.
     */
    @SerializedName("locationID")
    @Expose
    private Integer locationId;
    /**
     * Filled from the JSON key "name", not "siteName".
     */
    @SerializedName("name")
    @Expose
    private String siteName;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("zipcode")
    @Expose
    private String zipcode;
    @SerializedName("timeZoneId")
    @Expose
    private String timeZoneId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("ianaTimeZone")
    @Expose
    private String ianaTimeZone;
    @SerializedName("daylightSavingTimeEnabled")
    @Expose
    private Boolean daylightSavingEnabled;
    @SerializedName("geoFenceEnabled")
    @Expose
    private Boolean geoFenceEnabled;
    @SerializedName("geoFenceNotificationEnabled")
    @Expose
    private Boolean geoFenceNotificationEnabled;
    @SerializedName("geoFenceNotificationTypeId")
    @Expose
    private Integer geoFenceNotificationTypeId;
    @SerializedName("configuration")
    @Expose
    private Configuration2 configuration;
    @SerializedName("devices")
    @Expose
    private List<Device> devices = null;
    @SerializedName("users")
    @Expose
    private List<Object> users = null;

    /**
     * Returns a raw List, so callers get no element type checking.
     */
    public List getDevices() {
        return devices;
    }

    public Integer getLocationId() {
        return locationId;
    }
}
