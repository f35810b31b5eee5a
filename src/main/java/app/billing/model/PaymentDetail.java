/*
 * Serializable record of one payment's outcome: account, company, amounts, date, method details,
 * transaction ids, and the response code and text. Values arrive through setters, and only the
 * response code, message, success flag and transaction id can be read back. Every String starts as
 * "" and successful starts false, so a detail that was never filled reads as an unsuccessful
 * payment with empty text.
 */
package app.billing.model;

import java.io.Serializable;

public class PaymentDetail implements Serializable {
    private String accountNumber = "";
    private String companyName = "";
    /**
     * Amounts are strings. totalPaymentAmount is stored as given and is not computed from
     * paymentAmount plus convenienceFee.
     */
    private String convenienceFee = "";
    private String hpsMessage = "";
    private String internalTransactionId = "";
    private String paymentAmount = "";
    private String paymentDate = "";
    private String paymentMethodLast4 = "";
    private String paymentSubType = "";
    private String paymentType = "";
    private String responseCode = "";
    private String responseText = "";
    /**
     * Set separately from responseCode. Nothing here derives success from the code, so the caller
     * must keep the two consistent.
     */
    private boolean successful = false;
    private String totalPaymentAmount = "";
    private String transactionId = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setCompanyName(String value) {
        this.companyName = value;
    }

    public void setConvenienceFee(String value) {
        this.convenienceFee = value;
    }

    public void setHpsMessage(String value) {
        this.hpsMessage = value;
    }

    public void setInternalTransactionId(String value) {
        this.internalTransactionId = value;
    }

    public void setPaymentAmount(String value) {
        this.paymentAmount = value;
    }

    public void setPaymentDate(String value) {
        this.paymentDate = value;
    }

    public void setPaymentMethodLast4(String value) {
        this.paymentMethodLast4 = value;
    }

    public void setPaymentSubType(String value) {
        this.paymentSubType = value;
    }

    public void setPaymentType(String value) {
        this.paymentType = value;
    }

    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseText(String value) {
        this.responseText = value;
    }

    /**
     * Returns responseText, the value given to setResponseText; there is no separate message
     * field.
     */
    public String getMessage() {
        return responseText;
    }

    public void setSuccessful(boolean value) {
        this.successful = value;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setTotalPaymentAmount(String value) {
        this.totalPaymentAmount = value;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

}
