/*
 * Gson fills one thermostat from the reply keys named in the annotations. Each temperature arrives
 * in both Celsius and Fahrenheit, and the temperature getters return the copy chosen by
 * temperature_scale. Keys absent from the reply leave Java defaults: null, 0 or false.
 */
package com.solsavo.smarthome.nestlibrary.dataset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One Nest thermostat of the GET_NEST_ALL_DEVICE reply (Nest thermostat field names). Serializable,
 * because the list travels in a Bundle.
 */
public class NestDeviceDetail implements Serializable {
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("name_long")
    @Expose
    private String nameLong;
    @SerializedName("is_online")
    @Expose
    private boolean online;
    /**
     * Read only by isCelsius; anything other than C, including a missing value, selects the
     * Fahrenheit fields.
     */
    @SerializedName("temperature_scale")
    @Expose
    private String temperatureScale;
    /**
     * These private Celsius/Fahrenheit pairs are reachable from outside only through the getters
     * below, which pick one per scale.
     */
    @SerializedName("ambient_temperature_f")
    @Expose
    private double ambientTemperatureF;
    @SerializedName("ambient_temperature_c")
    @Expose
    private double ambientTemperatureC;
    @SerializedName("target_temperature_f")
    @Expose
    private double targetTemperatureF;
    @SerializedName("target_temperature_c")
    @Expose
    private double targetTemperatureC;
    @SerializedName("target_temperature_low_f")
    @Expose
    private double targetTemperatureLowF;
    @SerializedName("target_temperature_low_c")
    @Expose
    private double targetTemperatureLowC;
    @SerializedName("target_temperature_high_f")
    @Expose
    private double targetTemperatureHighF;
    @SerializedName("target_temperature_high_c")
    @Expose
    private double targetTemperatureHighC;
    @SerializedName("humidity")
    @Expose
    private int humidity;
    @SerializedName("hvac_mode")
    @Expose
    private String hvacMode;
    @SerializedName("hvac_state")
    @Expose
    private String hvacState;
    @SerializedName("has_fan")
    @Expose
    private boolean hasFan;
    @SerializedName("fan_timer_active")
    @Expose
    private boolean fanTimerActive;
    @SerializedName("fan_timer_duration")
    @Expose
    private int fanTimerDuration;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The long name ("Hallway Thermostat (Hallway)") when the reply has one, else the short name.
     */
    public String getDisplayName() {
        // An empty long name counts as missing; when both names are absent the result is null.
        return nameLong != null && !nameLong.isEmpty() ? nameLong : name;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isCelsius() {
        // The constant comes first, so a null scale gives false instead of a NullPointerException;
        // "c" and "C" both count.
        return "C".equalsIgnoreCase(temperatureScale);
    }

    public double getAmbientTemperature() {
        // Example: scale "c", ambient_temperature_c 21.5 and ambient_temperature_f 70.7 return
        // 21.5; with scale "F" or none, 70.7.
        return isCelsius() ? ambientTemperatureC : ambientTemperatureF;
    }

    public double getTargetTemperature() {
        return isCelsius() ? targetTemperatureC : targetTemperatureF;
    }

    public double getTargetTemperatureLow() {
        // Low and high come from separate keys and follow the same scale rule as the other
        // temperatures.
        return isCelsius() ? targetTemperatureLowC : targetTemperatureLowF;
    }

    public double getTargetTemperatureHigh() {
        return isCelsius() ? targetTemperatureHighC : targetTemperatureHighF;
    }

    public int getHumidity() {
        // Whole-number humidity, 0 when the key is missing.
        return humidity;
    }

    /** heat, cool, heat-cool, eco or off. */
    public String getHvacMode() {
        return hvacMode;
    }

    /** heating, cooling or off. */
    public String getHvacState() {
        return hvacState;
    }

    public boolean hasFan() {
        return hasFan;
    }

    public boolean isFanTimerActive() {
        return fanTimerActive;
    }

    /** Minutes the fan runs when its timer is started. */
    public int getFanTimerDuration() {
        return fanTimerDuration;
    }
}
