/*
 * Holds one bill's account number, period and meter-read dates, balances, charges, payments and
 * due dates. String fields default to "" and doubles to 0, so an unset field reads as empty or
 * zero instead of null. Several fields have setters but no getters here. Some getters read a field
 * under a different name: getTax returns the penalties value, and getUsageCharges returns the
 * current charges.
 */
package app.billing.model;

import java.io.Serializable;

/**
 * Being Serializable, an instance can travel in an Intent extra; every field is a String or a
 * double, and any new field must also be serializable.
 */
public class BillInfo implements Serializable {
    private String accountNumber = "";
    private String fromDate = "";
    private String toDate = "";
    private String previousMeterReadDate = "";
    private String currentMeterReadDate = "";
    private String billDate = "";
    /**
     * Money amounts are plain doubles with no currency or rounding applied here.
     */
    private double previousBalance = 0;
    private double penalties = 0;
    private double adjustments = 0;
    private double payments = 0;
    private String lastPaymentDate = "";
    private double balanceAtBilling = 0;
    private double currentCharges = 0;
    private double balanceDue = 0;
    private String dueDate = "";
    private String penaltyDate = "";
    private double balanceAfterDueDate = 0;

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * setBillFromDate writes the field that getFromDate reads; the different names refer to one
     * value.
     */
    public void setBillFromDate(String value) {
        this.fromDate = value;
    }

    public String getFromDate() {
        return fromDate;
    }

    /**
     * setBillToDate pairs with getToDate in the same way.
     */
    public void setBillToDate(String value) {
        this.toDate = value;
    }

    public String getToDate() {
        return toDate;
    }

    public void setPreviousMeterReadDate(String value) {
        this.previousMeterReadDate = value;
    }

    public void setCurrentMeterReadDate(String value) {
        this.currentMeterReadDate = value;
    }

    public void setBillDate(String value) {
        this.billDate = value;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setPreviousBalance(double value) {
        this.previousBalance = value;
    }

    public double getPreviousBalance() {
        return previousBalance;
    }

    public void setPenalties(double value) {
        this.penalties = value;
    }

    /**
     * Returns whatever setPenalties stored; there is no separate tax field.
     */
    public double getTax() {
        return penalties;
    }

    public void setAdjustments(double value) {
        this.adjustments = value;
    }

    public double getAdjustments() {
        return adjustments;
    }

    public void setPayments(double value) {
        this.payments = value;
    }

    public double getPayments() {
        return payments;
    }

    public void setLastPaymentDate(String value) {
        this.lastPaymentDate = value;
    }

    public void setBalanceAtBilling(double value) {
        this.balanceAtBilling = value;
    }

    public void setCurrentCharges(double value) {
        this.currentCharges = value;
    }

    public double getCurrentCharges() {
        return currentCharges;
    }

    /**
     * Returns the same value as getCurrentCharges, since both read currentCharges.
     */
    public double getUsageCharges() {
        return currentCharges;
    }

    public void setBalanceDue(double value) {
        this.balanceDue = value;
    }

    public double getBalanceDue() {
        return balanceDue;
    }

    public void setDueDate(String value) {
        this.dueDate = value;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setPenaltyDate(String value) {
        this.penaltyDate = value;
    }

    public void setBalanceAfterDueDate(double value) {
        this.balanceAfterDueDate = value;
    }

}
