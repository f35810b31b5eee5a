/*
 * Collects one appliance's state field by field, then lets a screen read it back through getters
 * named for what they show. Most fields are strings, the power state is an int and the schedules
 * are a growable list. Several fields can be reached through two setters or two getters, so a
 * value written under one name appears under another. Fields never set read back as empty strings,
 * 0 or an empty list.
 */
package app.thermostat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One appliance of the GetSmartHomeMob reply, as SmartHomeDetailHandler fills it per type and
 * SmartHomeDetailFragment reads it back: the reply's "Temperature" (jacuzzi, water heater) is the set
 * temperature, "RoomTemprature" (central air) the room's; the one option a type has arrives as "Mode"
 * (TV, refrigerator, water heater) or "AutoOrFan" (central air) and is read as getOption()/getMode().
 */
public class SmartHomeAppliance implements Serializable {
    private String applianceAccountId = "";
    private String applianceId = "";
    private String applianceName = "";
    private String modelNumber = "";
    private int isActive = 0;
    private String typeOfWash = "";
    private String brightness = "";
    private String roomTemperature = "";
    private String setTemperature = "";
    private String mode = "";
    private String fridgeTemp = "";
    private String freezerTemp = "";
    private String refrigeratorLight = "";
    private String waterFilterStatus = "";
    private String temperatureMode = "";
    private String loadType = "";
    private String jacuzziAuto = "";
    private String jacuzziLight = "";
    /**
     * Starts empty; addSchedule appends without a duplicate check, and getSchedules returns this
     * same list, so changes a caller makes to it show here.
     */
    private ArrayList<ApplianceSchedule> schedules = new ArrayList<>();

    public void setApplianceAccountId(String value) {
        this.applianceAccountId = value;
    }

    public String getApplianceAccountId() {
        return applianceAccountId;
    }

    public void setApplianceId(String value) {
        this.applianceId = value;
    }

    /**
     * Returns applianceId, as given to setApplianceId.
     */
    public String getDeviceKey() {
        return applianceId;
    }

    public void setApplianceName(String value) {
        this.applianceName = value;
    }

    public String getName() {
        return applianceName;
    }

    public void setModelNumber(String value) {
        this.modelNumber = value;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setIsActive(int value) {
        this.isActive = value;
    }

    /**
     * Returns the int given to setIsActive; it starts at 0.
     */
    public int getPowerState() {
        return isActive;
    }

    public void setTypeOfWash(String value) {
        this.typeOfWash = value;
    }

    /**
     * Returns typeOfWash, as given to setTypeOfWash.
     */
    public String getDishwasherOption() {
        return typeOfWash;
    }

    public void setBrightness(String value) {
        this.brightness = value;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setRoomTemperature(String value) {
        this.roomTemperature = value;
    }

    /**
     * Writes setTemperature, not roomTemperature, so getTemperature does not see it; read it
     * through getSetTemperature or getTargetTemperature.
     */
    public void setTemperature(String value) {
        this.setTemperature = value;
    }

    /**
     * Returns roomTemperature, which only setRoomTemperature fills.
     */
    public String getTemperature() {
        return roomTemperature;
    }

    public void setSetTemperature(String value) {
        this.setTemperature = value;
    }

    public String getSetTemperature() {
        return setTemperature;
    }

    public String getTargetTemperature() {
        return setTemperature;
    }

    /**
     * Shares mode with setMode; whichever runs last wins, and getOption and getMode return the
     * same string.
     */
    public void setAutoOrFan(String value) {
        this.mode = value;
    }

    public String getOption() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    public String getMode() {
        return mode;
    }

    public void setFridgeTemp(String value) {
        this.fridgeTemp = value;
    }

    public String getFridgeTemp() {
        return fridgeTemp;
    }

    public void setFreezerTemp(String value) {
        this.freezerTemp = value;
    }

    public String getFreezerTemp() {
        return freezerTemp;
    }

    public void setRefrigeratorLight(String value) {
        this.refrigeratorLight = value;
    }

    /**
     * Returns refrigeratorLight, as given to setRefrigeratorLight.
     */
    public String getDoorOpen() {
        return refrigeratorLight;
    }

    public void setWaterFilterStatus(String value) {
        this.waterFilterStatus = value;
    }

    /**
     * Returns waterFilterStatus, as given to setWaterFilterStatus.
     */
    public String getNote() {
        return waterFilterStatus;
    }

    public void setTemperatureMode(String value) {
        this.temperatureMode = value;
    }

    /**
     * The primary option is temperatureMode, as given to setTemperatureMode.
     */
    public String getPrimaryOption() {
        return temperatureMode;
    }

    public void setLoadType(String value) {
        this.loadType = value;
    }

    /**
     * The secondary option is loadType, as given to setLoadType.
     */
    public String getSecondaryOption() {
        return loadType;
    }

    public void setJacuzziAuto(String value) {
        this.jacuzziAuto = value;
    }

    /** Switch A is the light (the fragment saves it as the summary, which goes out as JacuzziLight). */
    public String getSwitchA() {
        return jacuzziLight;
    }

    public void setJacuzziLight(String value) {
        this.jacuzziLight = value;
    }

    /** Switch B is the automatic mode (saved as the detail, which goes out as JacuzziAuto). */
    public String getSwitchB() {
        return jacuzziAuto;
    }

    public ArrayList<ApplianceSchedule> getSchedules() {
        return schedules;
    }

    public void addSchedule(ApplianceSchedule schedule) {
        schedules.add(schedule);
    }
}
