/*
 * Holds the result of a payment as five text fields: amount, message, remaining amount, status and
 * transaction id. Amounts are kept as strings, so a caller has to parse them before doing any
 * arithmetic. Each field starts as "", so a getter returns null only if null was set.
 */
package app.model;

import java.io.Serializable;

public class PaymentResult implements Serializable {
    private String amount = "";
    private String message = "";
    private String remainingAmount = "";
    private String status = "";
    private String transactionId = "";

    public void setAmount(String value) {
        this.amount = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getMessage() {
        return message;
    }

    public void setRemainingAmount(String value) {
        this.remainingAmount = value;
    }

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatus() {
        return status;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

}
