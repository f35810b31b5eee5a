/*
 * Mutable, serializable holder of the values a payment form collects: payer and address details,
 * card fields, bank-account fields, the amount, and session values such as user, language and
 * account. Callers fill it through setters and read it back through getters. The class does no
 * validation, parsing or cross-checking, so a card number, amount or date is whatever string was
 * set. Each String field starts as the empty string, so a getter returns "" rather than null until
 * a setter runs. Every field is a String, Boolean or boolean, so the whole object can be
 * serialized.
 */
package app.billing.model;

import java.io.Serializable;

public class PaymentDataset implements Serializable {
    private String paymentReference = "";
    private String firstName = "";
    private String holderName = "";
    private String accountType = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String zipCode = "";
    private String accountHolderName = "";
    private String cardHolderName = "";
    private String cardNumber = "";
    private String expiryDate = "";
    private String securityCode = "";
    private String cardType = "";
    /**
     * Has three states. Null means validity was never set, and isCardValid reads null as false,
     * the same as Boolean.FALSE.
     */
    private Boolean cardValid = null;
    private String routingNumber = "";
    private String bankName = "";
    private String bankAccountNumber = "";
    /**
     * A plain boolean, false by default. It is set apart from the card and bank fields, so nothing
     * here keeps it in step with which group of fields is filled.
     */
    private boolean creditCard = false;
    private String paymentStatus = "";
    /**
     * Kept as text, so any number formatting or decimal handling is left to the caller.
     */
    private String amount = "";
    private String paymentDate = "";
    private String currentPage = "";
    private String paymentType = "";
    private String languageType = "";
    private String utilityAccountNumber = "";
    /**
     * Backs isSaveCard. The setter is named setRemember, so this flag is written and read under
     * different names.
     */
    private boolean remember = false;
    private String accountNumber = "";
    private String customerName = "";
    private String emailId = "";
    private String languageCode = "";
    private String userId = "";
    private String accountName = "";
    private String bankAccountType = "";

    /**
     * Setters store the value as given, including null, which replaces the empty-string default.
     * The same holds for every setter below.
     */
    public void setPaymentReference(String value) {
        this.paymentReference = value;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public void setHolderName(String value) {
        this.holderName = value;
    }

    public void setAccountType(String value) {
        this.accountType = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Reads the field written by setAddress, under a different name.
     */
    public String getAddressLine() {
        return address;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return city;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getState() {
        return state;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAccountHolderName(String value) {
        this.accountHolderName = value;
    }

    public void setAccountName(String value) {
        this.accountName = value;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setCardHolderName(String value) {
        this.cardHolderName = value;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setSecurityCode(String value) {
        this.securityCode = value;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setCardType(String value) {
        this.cardType = value;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardValid(Boolean value) {
        this.cardValid = value;
    }

    /**
     * Null short-circuits the &&, so an unset value gives false instead of a NullPointerException
     * from unboxing. For example, null gives false, TRUE gives true and FALSE gives false.
     */
    public boolean isCardValid() {
        return (cardValid != null && cardValid);
    }

    public void setRoutingNumber(String value) {
        this.routingNumber = value;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setBankName(String value) {
        this.bankName = value;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankAccountNumber(String value) {
        this.bankAccountNumber = value;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setCreditCard(boolean value) {
        this.creditCard = value;
    }

    public boolean isCreditCard() {
        return creditCard;
    }

    public void setPaymentStatus(String value) {
        this.paymentStatus = value;
    }

    public void setAmount(String value) {
        this.amount = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setPaymentDate(String value) {
        this.paymentDate = value;
    }

    public void setCurrentPage(String value) {
        this.currentPage = value;
    }

    public void setPaymentType(String value) {
        this.paymentType = value;
    }

    public void setLanguageType(String value) {
        this.languageType = value;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public void setRemember(boolean value) {
        this.remember = value;
    }

    /**
     * Returns the flag stored by setRemember, which is false until that setter runs.
     */
    public boolean isSaveCard() {
        return remember;
    }

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setCustomerName(String value) {
        this.customerName = value;
    }

    public void setEmailId(String value) {
        this.emailId = value;
    }

    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public void setBankAccountType(String value) {
        this.bankAccountType = value;
    }

}
