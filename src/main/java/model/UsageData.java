/*
 * Mutable Serializable container filled one setter at a time. It holds summary figures as strings,
 * each paired with a colour-code string, three level colours plus two extra colours, location and
 * period strings, bill dates, the list of points, and a decimal-places count. Every string starts
 * as "" and decimalPlaces starts at 2, so a reply that never sets a field reads as empty rather
 * than null. Nothing here parses or validates a value.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The usage reply: the points (usageList), the summary values with their colours, the level colours
 * the points are graded with, and the period and bill dates.
 */
public class UsageData implements Serializable {
    /**
     * Each summary value has a same-named colour code further down; for example, soFarColorCode
     * goes with soFar and highestColorCode with highest. Both halves are plain text.
     */
    private String soFar = "";
    private String expectedUsage = "";
    private String peakLoad = "";
    private String loadFactor = "";
    private String average = "";
    private String highest = "";
    private String soFarColorCode = "";
    private String expectedUsageColorCode = "";
    private String peakLoadColorCode = "";
    private String loadFactorColorCode = "";
    private String averageColorCode = "";
    private String highestColorCode = "";
    /**
     * Falls back to 2 when no setter call replaces it. setDecimalPlaces accepts any int, negatives
     * included.
     */
    private int decimalPlaces = 2;
    /**
     * The colour strings are stored exactly as given; their format is not checked here.
     */
    private String lowColor = "";
    private String midColor = "";
    private String highColor = "";
    private String waterAllocationColor = "";
    private String solarGenerationColor = "";
    private String cityName = "";
    private String stateName = "";
    private String countryName = "";
    private String fromDate = "";
    private String toDate = "";
    private String zipcode = "";
    /**
     * A raw ArrayList, so its elements are untyped. A reader casts each one to the point type it
     * expects, and a wrong type fails only at that cast.
     */
    private ArrayList usageList = new ArrayList();
    /**
     * These bill dates are kept separately from fromDate and toDate, and nothing ties the two
     * ranges together.
     */
    private String billFromDate = "";
    private String billToDate = "";

    public String getSoFar() {
        return soFar;
    }

    public void setSoFar(String soFar) {
        this.soFar = soFar;
    }

    public String getExpectedUsage() {
        return expectedUsage;
    }

    public void setExpectedUsage(String expectedUsage) {
        this.expectedUsage = expectedUsage;
    }

    public String getPeakLoad() {
        return peakLoad;
    }

    public void setPeakLoad(String peakLoad) {
        this.peakLoad = peakLoad;
    }

    public String getLoadFactor() {
        return loadFactor;
    }

    public void setLoadFactor(String loadFactor) {
        this.loadFactor = loadFactor;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public String getSoFarColorCode() {
        return soFarColorCode;
    }

    public void setSoFarColorCode(String soFarColorCode) {
        this.soFarColorCode = soFarColorCode;
    }

    public String getExpectedUsageColorCode() {
        return expectedUsageColorCode;
    }

    public void setExpectedUsageColorCode(String expectedUsageColorCode) {
        this.expectedUsageColorCode = expectedUsageColorCode;
    }

    public String getPeakLoadColorCode() {
        return peakLoadColorCode;
    }

    public void setPeakLoadColorCode(String peakLoadColorCode) {
        this.peakLoadColorCode = peakLoadColorCode;
    }

    public String getLoadFactorColorCode() {
        return loadFactorColorCode;
    }

    public void setLoadFactorColorCode(String loadFactorColorCode) {
        this.loadFactorColorCode = loadFactorColorCode;
    }

    public String getAverageColorCode() {
        return averageColorCode;
    }

    public void setAverageColorCode(String averageColorCode) {
        this.averageColorCode = averageColorCode;
    }

    public String getHighestColorCode() {
        return highestColorCode;
    }

    public void setHighestColorCode(String highestColorCode) {
        this.highestColorCode = highestColorCode;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * No range check.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public String getLowColor() {
        return lowColor;
    }

    public void setLowColor(String lowColor) {
        this.lowColor = lowColor;
    }

    public String getMidColor() {
        return midColor;
    }

    public void setMidColor(String midColor) {
        this.midColor = midColor;
    }

    public String getHighColor() {
        return highColor;
    }

    public void setHighColor(String highColor) {
        this.highColor = highColor;
    }

    public String getWaterAllocationColor() {
        return waterAllocationColor;
    }

    public void setWaterAllocationColor(String waterAllocationColor) {
        this.waterAllocationColor = waterAllocationColor;
    }

    public String getSolarGenerationColor() {
        return solarGenerationColor;
    }

    public void setSolarGenerationColor(String solarGenerationColor) {
        this.solarGenerationColor = solarGenerationColor;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    /**
     * Returns the live list; adding to it changes this object.
     */
    public ArrayList getUsageList() {
        return usageList;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this object, though the elements themselves are shared. Null is stored as null, so
     * getUsageList returns null after setUsageList(null).
     */
    public void setUsageList(List usageList) {
        this.usageList = usageList == null ? null : new ArrayList(usageList);
    }

    public String getBillFromDate() {
        return billFromDate;
    }

    public void setBillFromDate(String billFromDate) {
        this.billFromDate = billFromDate;
    }

    public String getBillToDate() {
        return billToDate;
    }

    public void setBillToDate(String billToDate) {
        this.billToDate = billToDate;
    }
}
