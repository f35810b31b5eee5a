/*
 * Mutable Serializable holder of fifteen strings, each starting as "" and set one at a time. A
 * point carries several unrelated date fields: month, year, usageDate, dateOfReading, hourly,
 * toDate, weatherUsageDate and generationDate. The class requires none of them, so a reader must
 * know which ones a given kind of point fills. Numeric values are kept as text, and callers parse
 * them.
 */
package model;

import java.io.Serializable;

/**
 * One point of a usage reply (a month, day, hour, season ...), with its demand and generation values and colours.
 */
public class UsageRecord implements Serializable {
    private String month = "";
    private String year = "";
    private String usageDate = "";
    /**
     * Values and colours go in pairs: usageValue with colorCode, demandValue with demandColorCode,
     * and generationValue with generationValueColorCode.
     */
    private String usageValue = "";
    private String demandValue = "";
    private String dateOfReading = "";
    private String hourly = "";
    private String toDate = "";
    private String colorCode = "";
    private String weatherUsageDate = "";
    private String demandColorCode = "";
    private String seasonName = "";
    private String generationDate = "";
    private String generationValue = "";
    private String generationValueColorCode = "";

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getUsageDate() {
        return usageDate;
    }

    public void setUsageDate(String usageDate) {
        this.usageDate = usageDate;
    }

    public String getUsageValue() {
        return usageValue;
    }

    public void setUsageValue(String usageValue) {
        // Stored as given, so "" and non-numeric text pass through unchanged to whoever parses the
        // value.
        this.usageValue = usageValue;
    }

    public String getDemandValue() {
        return demandValue;
    }

    public void setDemandValue(String demandValue) {
        this.demandValue = demandValue;
    }

    public String getDateOfReading() {
        return dateOfReading;
    }

    public void setDateOfReading(String dateOfReading) {
        this.dateOfReading = dateOfReading;
    }

    public String getHourly() {
        return hourly;
    }

    public void setHourly(String hourly) {
        this.hourly = hourly;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getWeatherUsageDate() {
        return weatherUsageDate;
    }

    public void setWeatherUsageDate(String weatherUsageDate) {
        this.weatherUsageDate = weatherUsageDate;
    }

    public String getDemandColorCode() {
        return demandColorCode;
    }

    public void setDemandColorCode(String demandColorCode) {
        this.demandColorCode = demandColorCode;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getGenerationDate() {
        return generationDate;
    }

    public void setGenerationDate(String generationDate) {
        this.generationDate = generationDate;
    }

    public String getGenerationValue() {
        return generationValue;
    }

    public void setGenerationValue(String generationValue) {
        this.generationValue = generationValue;
    }

    public String getGenerationValueColorCode() {
        return generationValueColorCode;
    }

    public void setGenerationValueColorCode(String generationValueColorCode) {
        this.generationValueColorCode = generationValueColorCode;
    }
}
