/*
 * Holds one transaction's amount and date as strings that start empty; neither is parsed, so any
 * format set is returned unchanged.
 */
package app.thermostat;

import java.io.Serializable;

public class Transaction implements Serializable {
    private String transactionAmount = "";
    private String transactionDate = "";

    public void setTransactionAmount(String value) {
        this.transactionAmount = value;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionDate(String value) {
        this.transactionDate = value;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

}
