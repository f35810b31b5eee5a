/*
 * Mutable holder of one payment method or payment request. Many alias setters write the same few
 * fields, and many alias getters read them back. Text fields start as empty strings and int codes
 * as 0; paymentToken alone starts as null. A few getters derive values: getName and getHolderName
 * fall back from holderName to the first and last name, getPaymentMode falls back to paymentType,
 * and getLastFour and getAccountLabel mask paymentAccount. setIsDefaultPayment also marks the
 * method selected.
 */
package app.payment;

import java.io.Serializable;

public class PaymentDetails implements Serializable {
    private String accountId = "";
    private String paymentAccount = "";
    /**
     * accountType is written by setAccountType, setBankAccountType or setBankAccountCategory,
     * whichever runs last, and is read by getAccountType and getBankType.
     */
    private int accountType = 0;
    private int achType = 0;
    private int achAccountHolderType = 0;
    private String additionalPaymentField = "";
    /**
     * setAddressLine1 and setAddress both write addressLine1.
     */
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String bankName = "";
    /**
     * routingNumber is written by setBankRte or setRoutingNumber and read by getBankRouting,
     * getBankRoutingNumber and getRoutingNumber.
     */
    private String routingNumber = "";
    /**
     * Expiry month and year are stored as text exactly as given, and each is read under three
     * getter names.
     */
    private String expiryMonth = "";
    private String expiryYear = "";
    private String city = "";
    private String companyName = "";
    private String country = "";
    private String createdAt = "";
    /**
     * setCardCvv and setSecurityCode both write cardCvv.
     */
    private String cardCvv = "";
    /**
     * defaultPayment and selected are separate flags: setIsDefaultPayment sets both,
     * setDefaultFlag sets only defaultPayment, and setSelected sets only selected.
     */
    private boolean defaultPayment = false;
    private String email = "";
    private String externalId = "";
    private String firstName = "";
    private String lastName = "";
    /**
     * holderName has three setters and is read only through getName, which falls back to the first
     * and last name.
     */
    private String holderName = "";
    private String customerId = "";
    private String meterNumber = "";
    private String scName = "";
    /**
     * cardType holds the code from setTypeCode, setTypeId or setPaymentMethodSubType, whichever
     * ran last, and three getters read it.
     */
    private int cardType = 0;
    /**
     * paymentType is shared by setPaymentType, setPaymentMethod and setPaymentMethodType and is
     * read by three getters; getPaymentMode also falls back to it.
     */
    private int paymentType = 0;
    private int paymentMode = 0;
    private String paymentProfileId = "";
    /**
     * Unlike the other text fields, paymentToken starts as null, so getProfileId, getPaymentToken
     * and getToken return null until setPaymentToken runs.
     */
    private String paymentToken;
    private String phone = "";
    private int profileStatus = 0;
    /**
     * setState and setStateId both write state; setZip and setZipCode both write zip.
     */
    private String state = "";
    private String userId = "";
    private String zip = "";
    private String utilityAccountNumber = "";
    private int transactionType = 0;
    private int saveForFuture = 0;
    private String billingStatus = "";
    /**
     * amount is text, stored and returned exactly as given.
     */
    private String amount = "";
    private boolean selected = false;
    private String confirmAccountNumber = "";

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountNumber(String value) {
        this.paymentAccount = value;
    }

    /**
     * Stores the decimal text of the int, e.g. 1234 becomes "1234". An int cannot carry leading
     * zeros, so an account number that starts with 0 needs the String overload.
     */
    public void setAccountNumber(int value) {
        this.paymentAccount = String.valueOf(value);
    }

    public void setConfirmAccountNumber(String value) {
        this.confirmAccountNumber = value;
    }

    public void setPaymentAccount(String value) {
        this.paymentAccount = value;
    }

    /**
     * getAccountNumber, getPaymentAccount, getCardNumber, getBankAccountNumber and
     * getTokenizedPaymentAccount all return paymentAccount, whichever setter wrote it.
     */
    public String getAccountNumber() {
        return paymentAccount;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public String getCardNumber() {
        return paymentAccount;
    }

    public String getBankAccountNumber() {
        return paymentAccount;
    }

    public String getTokenizedPaymentAccount() {
        return paymentAccount;
    }

    /** The account (external id) the saved method belongs to: the payment processor's externalId. */
    public String getProfileNumber() {
        return externalId;
    }

    public void setAccountType(int value) {
        this.accountType = value;
    }

    public void setBankAccountType(int value) {
        this.accountType = value;
    }

    public void setBankAccountCategory(int value) {
        this.accountType = value;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getBankType() {
        return accountType;
    }

    public void setAchType(int value) {
        this.achType = value;
    }

    public int getAchType() {
        return achType;
    }

    public void setAchAccountHolderType(int value) {
        this.achAccountHolderType = value;
    }

    public void setAdditionalPaymentField(String value) {
        this.additionalPaymentField = value;
    }

    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    public void setAddress(String value) {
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

    public void setBankName(String value) {
        this.bankName = value;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankRte(String value) {
        this.routingNumber = value;
    }

    public void setRoutingNumber(String value) {
        this.routingNumber = value;
    }

    public String getBankRouting() {
        return routingNumber;
    }

    public String getBankRoutingNumber() {
        return routingNumber;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setCcExpMonth(String value) {
        this.expiryMonth = value;
    }

    public void setExpiryMonth(String value) {
        this.expiryMonth = value;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getCardExpiryMonth() {
        return expiryMonth;
    }

    public String getExpMonth() {
        return expiryMonth;
    }

    public void setCcExpYear(String value) {
        this.expiryYear = value;
    }

    public void setExpiryYear(String value) {
        this.expiryYear = value;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getCardExpiryYear() {
        return expiryYear;
    }

    public String getExpYear() {
        return expiryYear;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCity() {
        return city;
    }

    public void setCompanyName(String value) {
        this.companyName = value;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public void setCreatedAt(String value) {
        this.createdAt = value;
    }

    public void setCardCvv(String value) {
        this.cardCvv = value;
    }

    public void setSecurityCode(String value) {
        this.cardCvv = value;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    /** The default method is the one a pay screen starts with (isSelected). */
    public void setIsDefaultPayment(boolean value) {
        this.defaultPayment = value;
        // Because selected is copied here, a later setSelected(false) clears the selection but
        // leaves isDefault true.
        this.selected = value;
    }

    public void setDefaultFlag(int value) {
        // Only exactly 1 counts as default: 0, 2 or -1 all give false. selected is left as it was.
        this.defaultPayment = (value == 1);
    }

    public boolean isDefault() {
        return defaultPayment;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getEmail() {
        return email;
    }

    public void setExternalId(String value) {
        this.externalId = value;
    }

    public String getExternalId() {
        return externalId;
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

    public void setHolderName(String value) {
        this.holderName = value;
    }

    public void setNameOnAccount(String value) {
        this.holderName = value;
    }

    public void setAccountHolderName(String value) {
        this.holderName = value;
    }

    public String getHolderName() {
        return getName(); // the holder, else the first and last names the profile list gives
    }

    public void setCustomerId(String value) {
        this.customerId = value;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setMeterNumber(String value) {
        this.meterNumber = value;
    }

    public String getMeterNumber() {
        return meterNumber;
    }

    public void setScName(String value) {
        this.scName = value;
    }

    public String getScName() {
        return scName;
    }

    public void setTypeCode(int value) {
        this.cardType = value;
    }

    public void setTypeId(int value) {
        this.cardType = value;
    }

    public void setPaymentMethodSubType(int value) {
        this.cardType = value;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardTypeCode() {
        return cardType;
    }

    public int getPaymentMethodSubType() {
        return cardType;
    }

    public void setPaymentType(int value) {
        this.paymentType = value;
    }

    public void setPaymentMethod(int value) {
        this.paymentType = value;
    }

    public void setPaymentMethodType(int value) {
        this.paymentType = value;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getPaymentMethodType() {
        return paymentType;
    }

    public int getType() {
        return paymentType;
    }

    public void setPaymentMode(int value) {
        this.paymentMode = value;
    }

    public int getPaymentMode() {
        // Example: paymentMode 0 with paymentType 3 gives 3; paymentMode 2 gives 2 whatever
        // paymentType holds.
        return paymentMode != 0 ? paymentMode : paymentType; // the saved-profile list gives the type (1 card, 3 bank)
    }

    public void setPaymentProfileId(int value) {
        // Kept as text, so 57 becomes "57" for getPaymentId and getCardId; both return "" until
        // this runs.
        this.paymentProfileId = String.valueOf(value);
    }

    public String getPaymentId() {
        return paymentProfileId;
    }

    /** The processor's token of the saved method (what SetDefaultPaymentProfile/DeletePaymentProfiles name). */
    public String getProfileId() {
        return paymentToken;
    }

    public String getCardId() {
        // getCardId returns the payment profile id, not the token that getProfileId returns.
        return paymentProfileId;
    }

    public void setPaymentToken(String value) {
        this.paymentToken = value;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public String getToken() {
        return paymentToken;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setProfileStatus(int value) {
        this.profileStatus = value;
    }

    /**
     * getStatus reports profileStatus, which is 0 until setProfileStatus runs.
     */
    public int getStatus() {
        return profileStatus;
    }

    public void setState(String value) {
        this.state = value;
    }

    public void setStateId(String value) {
        this.state = value;
    }

    public String getState() {
        return state;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setZip(String value) {
        this.zip = value;
    }

    public void setZipCode(String value) {
        this.zip = value;
    }

    public String getZip() {
        return zip;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public void setUtilityAccountNo(String value) {
        this.utilityAccountNumber = value;
    }

    /**
     * Returns the utility account number written by setUtilityAccountNumber or
     * setUtilityAccountNo.
     */
    public String getServiceId() {
        return utilityAccountNumber;
    }

    public void setTransactionType(int value) {
        this.transactionType = value;
    }

    public void setSaveForFuture(int value) {
        this.saveForFuture = value;
    }

    public String getBillingStatus() {
        return billingStatus;
    }

    public void setAmount(String value) {
        this.amount = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The name on the card or account, else the first and last name.
     */
    public String getName() {
        // trim makes a holder name of only spaces count as missing; a null holder name also falls
        // through to the next step.
        if (holderName != null && holderName.trim().length() > 0)
            return holderName;
        // Trimming drops the joining space when a part is empty: ("Ann", "") gives "Ann", and two
        // empty names give "".
        return (firstName + " " + lastName).trim();
    }

    public String getLastFour() {
        // Keeps the last four characters, e.g. "123456789" gives "6789". A value of four or fewer
        // characters, including "", comes back whole.
        return paymentAccount.length() > 4 ? paymentAccount.substring(paymentAccount.length() - 4) : paymentAccount;
    }

    /**
     * How a saved bank account is listed: its masked number.
     */
    public String getAccountLabel() {
        // Example: "123456789" gives "****6789"; an empty account number gives just "****".
        return "****" + getLastFour();
    }
}
