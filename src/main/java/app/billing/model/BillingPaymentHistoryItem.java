/*
 * Holds one payment-history entry: account, document type, amounts as text and as doubles, and
 * dates. Several setters share a field, so the last call wins, and the getters expose only the
 * transaction amount and the transaction date.
 */
package app.billing.model;

import java.io.Serializable;

public class BillingPaymentHistoryItem implements Serializable {
    private String accountNumber = "";
    private String docType = "";
    private String powerAmount = "";
    /**
     * The numeric twin of powerAmount; setting either one does not update the other.
     */
    private double powerAmountVal = 0;
    /**
     * Written by both setTransactionAmount and setAmount, and read by getAmount.
     */
    private String transactionAmount = "";
    private double transactionAmountVal = 0;
    private String transactionDataBaseDate = "";
    /**
     * Written by setTransactionDate and setPaymentDate; getDate and getPaymentDate both return it.
     */
    private String transactionDate = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setDocType(String value) {
        this.docType = value;
    }

    public void setPowerAmount(String value) {
        this.powerAmount = value;
    }

    public void setPowerAmountVal(double value) {
        this.powerAmountVal = value;
    }

    public void setTransactionAmount(String value) {
        this.transactionAmount = value;
    }

    public void setAmount(String value) {
        this.transactionAmount = value;
    }

    public String getAmount() {
        return transactionAmount;
    }

    public void setTransactionAmountVal(double value) {
        this.transactionAmountVal = value;
    }

    public void setTransactionDataBaseDate(String value) {
        this.transactionDataBaseDate = value;
    }

    public void setTransactionDate(String value) {
        this.transactionDate = value;
    }

    public void setPaymentDate(String value) {
        this.transactionDate = value;
    }

    public String getDate() {
        return transactionDate;
    }

    public String getPaymentDate() {
        return transactionDate;
    }

}
