/*
 * Holds one schedule slot's start, end and stop times, label, zone and value as strings defaulting
 * to empty, alongside whatever ApiResponse carries. Only label, value and end time can be read
 * back through getters; the rest are set here and kept in private fields.
 */
package app.thermostat;

import response.ApiResponse;

public class ScheduleSlot extends ApiResponse {
    private String startTime = "";
    private String endTime = "";
    private String label = "";
    private String stopTime = "";
    private String zone = "";
    private String value = "";

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
