/*
 * Gathers the values for one bill payment into a serializable bean of 24 string fields: the
 * account, the payment itself, bank or card details, the login session and the device. Each field
 * starts as the empty string and changes only through its setter. The setter stores the given
 * value as is, with no validation, trimming or cross-field checks. Nothing here decides which of
 * the bank or card fields apply; paymentMode is simply stored alongside them.
 */
package app.thermostat;

import java.io.Serializable;

public class BillPaymentRequest implements Serializable {
    /**
     * accountHolderName and cardHolderName are separate fields, so setting one leaves the other
     * unchanged.
     */
    private String accountHolderName = "";
    private String accountNumber = "";
    private String accountStatus = "";
    /**
     * bankAccountNumber here and routingNumber below are strings, so leading zeros are kept and no
     * digit-count check is made.
     */
    private String bankAccountNumber = "";
    private String businessPartner = "";
    private String cardNumber = "";
    private String invoiceNumber = "";
    /**
     * The amount is text, not a number; any parsing, rounding or currency formatting happens
     * outside this class.
     */
    private String paymentAmount = "";
    /**
     * Stored beside both the bank and the card fields, without being used to clear or check either
     * set.
     */
    private String paymentMode = "";
    private String routingNumber = "";
    private String scName = "";
    private String securityCode = "";
    private String customerId = "";
    private String emailId = "";
    /**
     * customerId, emailId and loginToken are copied in by the caller; the bean neither refreshes
     * nor checks them.
     */
    private String loginToken = "";
    private String premiseId = "";
    private String transactionReference = "";
    private String utilityId = "";
    /**
     * The device id and the app and OS version strings are stored without any format check.
     */
    private String deviceId = "";
    private String appVersion = "";
    private String osVersion = "";
    private String cardType = "";
    /**
     * The expiration date is free text with no date parsing or range check, so whatever format the
     * caller uses is kept.
     */
    private String expirationDate = "";
    private String cardHolderName = "";

    public void setAccountHolderName(String value) {
        this.accountHolderName = value;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountStatus(String value) {
        this.accountStatus = value;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setBankAccountNumber(String value) {
        this.bankAccountNumber = value;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBusinessPartner(String value) {
        this.businessPartner = value;
    }

    public String getBusinessPartner() {
        return businessPartner;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setInvoiceNumber(String value) {
        this.invoiceNumber = value;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setPaymentAmount(String value) {
        this.paymentAmount = value;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentMode(String value) {
        this.paymentMode = value;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setRoutingNumber(String value) {
        this.routingNumber = value;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setScName(String value) {
        this.scName = value;
    }

    public String getScName() {
        return scName;
    }

    public void setSecurityCode(String value) {
        this.securityCode = value;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setCustomerId(String value) {
        this.customerId = value;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setEmailId(String value) {
        this.emailId = value;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setLoginToken(String value) {
        this.loginToken = value;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setPremiseId(String value) {
        this.premiseId = value;
    }

    public String getPremiseId() {
        return premiseId;
    }

    public void setTransactionReference(String value) {
        this.transactionReference = value;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setUtilityId(String value) {
        this.utilityId = value;
    }

    public String getUtilityId() {
        return utilityId;
    }

    public void setDeviceId(String value) {
        this.deviceId = value;
    }

    public void setAppVersion(String value) {
        this.appVersion = value;
    }

    public void setOsVersion(String value) {
        this.osVersion = value;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    public void setCardHolderName(String value) {
        this.cardHolderName = value;
    }
}
