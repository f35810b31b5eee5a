/*
 * Mutable record of one outage, filled through setters and read back through getters. Three extra
 * getters, getNumber, getLocation and getArea, return circuit, address and circuitName under other
 * names. id is the only public field and has no accessor. The strings start as "" and the numbers
 * at 0.
 */
package model;

import java.io.Serializable;

/**
 * One outage: what and where it is, its status and the estimated restoration. id keys the
 * outage's area outline in OutageData.
 */
public class Outage implements Serializable {
    /**
     * Read and written directly. Any code that looks up outlines by this value depends on it
     * staying unchanged once the outage has been stored.
     */
    public String id = "";
    private String title = "";
    private String status = "";
    private String circuitName = "";
    private String circuit = "";
    private String estimatedTime = "";
    private String date = "";
    private String displayDate = "";
    private String reportInfo = "";
    private String address = "";
    /**
     * Both coordinates default to 0.0. That is a valid position and cannot be told apart from one
     * that was never set.
     */
    private double latitude;
    private double longitude;
    /**
     * type and outageType are separate ints with no range check, and both start at 0.
     */
    private int type;
    private int outageType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCircuitName() {
        return circuitName;
    }

    public void setCircuitName(String circuitName) {
        this.circuitName = circuitName;
    }

    public String getCircuit() {
        return circuit;
    }

    public void setCircuit(String circuit) {
        this.circuit = circuit;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public String getAddress() {
        return address;
    }

    /** Row fields of app.ui.BillListAdapter: circuit number, address, circuit name. */
    public String getNumber() {
        return circuit;
    }

    /**
     * Backed by address, so setAddress changes it too.
     */
    public String getLocation() {
        return address;
    }

    /**
     * Backed by circuitName, so setCircuitName changes it too.
     */
    public String getArea() {
        return circuitName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOutageType() {
        return outageType;
    }

    public void setOutageType(int outageType) {
        this.outageType = outageType;
    }
}
