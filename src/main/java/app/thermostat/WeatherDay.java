/*
 * Carries one day of weather as strings, filled either from a forecast JSON row by the constructor
 * or one field at a time through the setters, and read back through the getters. Every field
 * starts as an empty string, so a value that was never set reads as empty rather than null. The
 * module order rides along on the same object so the dashboard reply can be passed around as one
 * serializable value.
 */
package app.thermostat;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One day of weather as the dashboard shows it, and, for the dashboard order reply, the module
 * display order ("3,1,2,...") that came with the current weather.
 */
public class WeatherDay implements Serializable {
    private String city = "";
    private String currentConditions = "";
    private String minTemperature = "";
    private String maxTemperature = "";
    private String conditionCode = "";
    private String date = "";
    /**
     * Only setIconUrl fills this; neither constructor reads an icon URL.
     */
    private String iconUrl = "";
    /**
     * A comma-separated display order such as "3,1,2"; only setModuleOrder writes it and
     * getModules reads it.
     */
    private String moduleOrder = "";

    public WeatherDay() {
    }

    /**
     * A forecast row: City, Conditions, Low, High, Icon and Date (yyyy-MM-dd'T'HH:mm:ss).
     */
    public WeatherDay(JSONObject json) {
        // A null row leaves every field at "", and optString also gives "" for any key the row
        // lacks.
        if (json != null) {
            city = json.optString("City");
            currentConditions = json.optString("Conditions");
            minTemperature = json.optString("Low");
            maxTemperature = json.optString("High");
            // The "Icon" value is kept as the condition code, the same field setIcon writes.
            conditionCode = json.optString("Icon");
            date = json.optString("Date");
        }
    }

    public void setModuleOrder(String value) {
        moduleOrder = value;
    }

    public String getModules() {
        return moduleOrder;
    }

    public void setHighFahrenheit(String value) {
        maxTemperature = value;
    }

    public void setLowFahrenheit(String value) {
        minTemperature = value;
    }

    /**
     * The average is stored in currentConditions, so after this call getCurrentConditions returns
     * the average value.
     */
    public void setAvgFahrenheit(String value) {
        currentConditions = value;
    }

    public void setIcon(String value) {
        conditionCode = value;
    }

    public void setCityName(String value) {
        city = value;
    }

    public void setIconUrl(String value) {
        iconUrl = value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCurrentConditions() {
        return currentConditions;
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public String getDate() {
        return date;
    }
}
