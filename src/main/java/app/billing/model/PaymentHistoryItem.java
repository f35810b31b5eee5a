/*
 * Serializable row of a payment history list: account, billing date, amount, payment date, service
 * period, and the transaction's description and type. Every field starts as "" and is filled by
 * setters. Only the amount and the payment date can be read back.
 */
package app.billing.model;

import java.io.Serializable;

public class PaymentHistoryItem implements Serializable {
    private String accountNumber = "";
    private String billingDate = "";
    private String paymentAmount = "";
    private String paymentDate = "";
    private String serviceFromDate = "";
    private String serviceToDate = "";
    private String transactionDescription = "";
    private String transactionType = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setBillingDate(String value) {
        this.billingDate = value;
    }

    public void setPaymentAmount(String value) {
        this.paymentAmount = value;
    }

    /**
     * Returns paymentAmount, the value given to setPaymentAmount.
     */
    public String getAmount() {
        return paymentAmount;
    }

    public void setPaymentDate(String value) {
        this.paymentDate = value;
    }

    /**
     * Dates are kept as the strings that were set, with no parsing or ordering here.
     */
    public String getPaymentDate() {
        return paymentDate;
    }

    public void setServiceFromDate(String value) {
        this.serviceFromDate = value;
    }

    public void setServiceToDate(String value) {
        this.serviceToDate = value;
    }

    public void setTransactionDescription(String value) {
        this.transactionDescription = value;
    }

    public void setTransactionType(String value) {
        this.transactionType = value;
    }

}
