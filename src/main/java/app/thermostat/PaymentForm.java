/*
 * Collects one payment entry, by card or by bank, with the billing name and address and the user
 * id and login token sent with it. Every field starts as an empty string, so unset values read
 * back empty rather than null. Several setters and getters differ in name (setCvv and getCardCvv,
 * setStateCode and getState, setZipCode and getZip), so pair them by the field they touch.
 */
package app.thermostat;

import java.io.Serializable;

public class PaymentForm implements Serializable {
    private String name = "";
    /**
     * Shared slot: setCardNumber and setAccountNumber both write it, and getCardNumber and
     * getBankAccountNumber both read it, so the form holds a card number or a bank account number,
     * whichever was set last.
     */
    private String cardNumber = "";
    private String expMonth = "";
    private String expYear = "";
    private String cardCvv = "";
    private String paymentMethodSubType = "";
    private String bankRoutingNumber = "";
    private String bankName = "";
    private String achType = "";
    private String firstName = "";
    private String lastName = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String userId = "";
    /**
     * Kept as given; this class only stores and returns it.
     */
    private String loginToken = "";

    public void setCardHolderName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    /**
     * Writes the same field as setCardNumber and overwrites any card number already set.
     */
    public void setAccountNumber(String value) {
        this.cardNumber = value;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankAccountNumber() {
        return cardNumber;
    }

    public void setExpiryMonth(String value) {
        this.expMonth = value;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpiryYear(String value) {
        this.expYear = value;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setCvv(String value) {
        this.cardCvv = value;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    /**
     * The card type is stored as paymentMethodSubType and read back through
     * getPaymentMethodSubType.
     */
    public void setCardType(String value) {
        this.paymentMethodSubType = value;
    }

    public String getPaymentMethodSubType() {
        return paymentMethodSubType;
    }

    public void setRoutingNumber(String value) {
        this.bankRoutingNumber = value;
    }

    public String getBankRoutingNumber() {
        return bankRoutingNumber;
    }

    public void setBankName(String value) {
        this.bankName = value;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * The account type is stored as achType and read back through getAchType.
     */
    public void setAccountType(String value) {
        this.achType = value;
    }

    public String getAchType() {
        return achType;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine2(String value) {
        this.addressLine2 = value;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return city;
    }

    public void setStateCode(String value) {
        this.state = value;
    }

    public String getState() {
        return state;
    }

    public void setZipCode(String value) {
        this.zip = value;
    }

    public String getZip() {
        return zip;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setLoginToken(String value) {
        this.loginToken = value;
    }

    public String getLoginToken() {
        return loginToken;
    }

}
