/*
 * Mutable holder for one meter's number, type, status, address and attribute text, plus two flags:
 * ami and selected. The strings start as "" and the flags as false. The setters store whatever
 * they are given, null included, with no check.
 */
package model;

import java.io.Serializable;

/**
 * A meter of the account (the first entry of a meter list is the synthetic "all meters" one).
 */
public class MeterInfo implements Serializable {
    private String meterNumber = "";
    private String meterType = "";
    private String status = "";
    private String address = "";
    private String meterAttribute = "";
    /**
     * Stays false until setAmi is called, so a meter whose flag is never filled reads as not AMI.
     */
    private boolean ami;
    /**
     * Only this item's flag is changed here. Nothing in the class keeps other meters in the same
     * list from also being selected, so a caller that needs a single selection must clear the rest
     * itself.
     */
    private boolean selected;

    public String getMeterNumber() {
        return meterNumber;
    }

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMeterAttribute() {
        return meterAttribute;
    }

    public void setMeterAttribute(String meterAttribute) {
        this.meterAttribute = meterAttribute;
    }

    public boolean isAmi() {
        return ami;
    }

    public void setAmi(boolean ami) {
        this.ami = ami;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
