/*
 * Mutable holder filled through setters. It stores a meter's daily and monthly limits as text,
 * each with its own enable flag, together with a unit name and unit id. The strings start as ""
 * and the flags as false.
 */
package model;

import java.io.Serializable;

/**
 * A meter's high-usage alert setting (daily and monthly limits), or a unit type the limits can be given in.
 */
public class ServiceUnit implements Serializable {
    private String meterNumber = "";
    private boolean ami;
    /**
     * Limits are strings with no format check. A caller doing arithmetic must parse them itself
     * and handle "", which is the starting value.
     */
    private String dailyLimit = "";
    private String monthlyLimit = "";
    private String unitName = "";
    private String unitId = "";
    /**
     * The enable flags are independent of the limits: a limit can hold a value while its alert
     * stays off, and an alert can be on with a limit of "".
     */
    private boolean dailyAlertEnabled;
    private boolean monthlyAlertEnabled;

    public String getMeterNumber() {
        return meterNumber;
    }

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public boolean isAmi() {
        return ami;
    }

    public void setAmi(boolean ami) {
        this.ami = ami;
    }

    public String getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(String dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public String getMonthlyLimit() {
        return monthlyLimit;
    }

    public void setMonthlyLimit(String monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isDailyAlertEnabled() {
        return dailyAlertEnabled;
    }

    public void setDailyAlertEnabled(boolean dailyAlertEnabled) {
        this.dailyAlertEnabled = dailyAlertEnabled;
    }

    public boolean isMonthlyAlertEnabled() {
        return monthlyAlertEnabled;
    }

    public void setMonthlyAlertEnabled(boolean monthlyAlertEnabled) {
        this.monthlyAlertEnabled = monthlyAlertEnabled;
    }
}
