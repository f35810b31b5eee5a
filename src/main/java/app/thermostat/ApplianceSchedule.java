/*
 * Serializable bean for one day's appliance schedule: a day name, an on flag, an on time and a
 * sleep time, several of them readable under more than one getter name.
 */
package app.thermostat;

import java.io.Serializable;

public class ApplianceSchedule implements Serializable {
    private String dayName = "";
    /**
     * Stored as an int, 0 until setIsOn is called. getEnabled returns it unchanged.
     */
    private int isOn = 0;
    private String onTime = "";
    private String sleepTime = "";

    public void setDayName(String value) {
        this.dayName = value;
    }

    public String getDayName() {
        return dayName;
    }

    /**
     * Returns the same value as getDayName. Likewise getStartTime returns onTime, and getEndTime
     * is the only getter for sleepTime.
     */
    public String getDay() {
        return dayName;
    }

    public void setIsOn(int value) {
        this.isOn = value;
    }

    public int getEnabled() {
        return isOn;
    }

    public void setOnTime(String value) {
        this.onTime = value;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getStartTime() {
        return onTime;
    }

    public void setSleepTime(String value) {
        this.sleepTime = value;
    }

    public String getEndTime() {
        return sleepTime;
    }

}
