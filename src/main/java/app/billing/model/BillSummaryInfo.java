/*
 * Holds one service's billing details for a bill: account, service, meter, read dates, reads,
 * consumption and average daily use. Every field is set from outside, and only consumption and
 * unit have getters. Strings default to "" and numbers to 0.
 */
package app.billing.model;

import java.io.Serializable;

public class BillSummaryInfo implements Serializable {
    private String accountNumber = "";
    private String billingDate = "";
    private String serviceCode = "";
    private String serviceDescription = "";
    private String meterNumber = "";
    private String previousMeterReadDate = "";
    private String currentMeterReadDate = "";
    /**
     * An int count filled in by the caller; it is not derived from the two read dates.
     */
    private int daysBetweenReads = 0;
    private String measurementType = "";
    /**
     * Read back through getUsage.
     */
    private double billedConsumption = 0;
    /**
     * Read back through getUnit.
     */
    private String consumptionUnits = "";
    private double currentMeterRead = 0;
    private double previousMeterRead = 0;
    /**
     * Stored exactly as given; it is not recomputed from consumption and days, so the three values
     * can disagree if the caller sets them inconsistently.
     */
    private double averageDailyUse = 0;

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setBillingDate(String value) {
        this.billingDate = value;
    }

    public void setServiceCode(String value) {
        this.serviceCode = value;
    }

    public void setServiceDescription(String value) {
        this.serviceDescription = value;
    }

    public void setMeterNumber(String value) {
        this.meterNumber = value;
    }

    public void setPreviousMeterReadDate(String value) {
        this.previousMeterReadDate = value;
    }

    public void setCurrentMeterReadDate(String value) {
        this.currentMeterReadDate = value;
    }

    public void setDaysBetweenReads(int value) {
        this.daysBetweenReads = value;
    }

    public void setMeasurementType(String value) {
        this.measurementType = value;
    }

    public void setBilledConsumption(double value) {
        this.billedConsumption = value;
    }

    /**
     * Returns billedConsumption unchanged; for example, after setBilledConsumption(512.0) it
     * returns 512.0.
     */
    public double getUsage() {
        return billedConsumption;
    }

    public void setConsumptionUnits(String value) {
        this.consumptionUnits = value;
    }

    /**
     * Returns the consumption unit string, which is "" if it was never set.
     */
    public String getUnit() {
        return consumptionUnits;
    }

    public void setCurrentMeterRead(double value) {
        this.currentMeterRead = value;
    }

    public void setPreviousMeterRead(double value) {
        this.previousMeterRead = value;
    }

    public void setAverageDailyUse(double value) {
        this.averageDailyUse = value;
    }

}
