/*
 * Serializable holder for one account's profile, billing and service-address values, filled from
 * several reply shapes through setters named after different server fields. Many setters are
 * aliases that write the same field, so the last call wins: setEmailId, setEmailAddress and
 * setPrimaryEmailAddress all write emailId. Getters are shared the same way, with one stored value
 * read under several names. Every String starts empty and every number at zero, so an unfilled
 * value reads as an empty string or 0 rather than null. The amount due is kept as text and turned
 * into a number only by getBalance.
 */
package app.thermostat;

import java.io.Serializable;

public class AccountDetails implements Serializable {
    /**
     * Setters store whatever they get, null included, with no validation, and getters return it as
     * is.
     */
    private String accountNumber = "";
    private String accountId = "";
    /**
     * Billing address line one: setAddress and setBillingAddressLineOne both write it, and
     * getBillingAddress reads it.
     */
    private String address = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String addressId = "";
    private String customerType = "";
    private String customerTypeDesc = "";
    /**
     * Shared by the user-id and customer-id accessors, so setCustomerId overwrites a user id set
     * earlier and getUserId then returns it.
     */
    private String userId = "";
    /**
     * Returned by both getNameOnCard and getScName.
     */
    private String name = "";
    private String firstName = "";
    private String lastName = "";
    private String middleName = "";
    private String nameSuffix = "";
    /**
     * cityName and stateName each take a generic setter and a billing-address setter that write
     * the same field.
     */
    private String cityName = "";
    private String stateName = "";
    private String zipCode = "";
    /**
     * Has three setters and two getters; whichever setter ran last decides what both getters
     * return.
     */
    private String emailId = "";
    /**
     * Written by setMobilePhone, setPhoneNumber and setPrimaryPhoneNumber, and read as
     * getPhoneNumber.
     */
    private String mobilePhone = "";
    private String loginToken = "";
    /**
     * Read back through getPendingId.
     */
    private String tokenValue = "";
    /**
     * Written by setDueDate or setLastBillDueDate, and read by both getDueDate and getExpMonth.
     */
    private String dueDate = "";
    /**
     * Kept as text: setTotalAmountDue and setAmount store strings, setTotalDueAmount converts a
     * double, and getBalance parses it back.
     */
    private String totalAmountDue = "";
    /**
     * Also answers isConfirmationRequired, and its message is returned by getConfirmationMessage.
     */
    private boolean overDueStatus = false;
    private String overDueStatusMessage = "";
    private boolean accountBlocked = false;
    private String accountBlockedReason = "";
    private String accountStatus = "";
    private String serviceHouseNumber = "";
    private String serviceAdditionalInfo = "";
    private String servicePrefix = "";
    private String serviceStreetType = "";
    private String serviceStreetPreType = "";
    private String serviceStreetName = "";
    private String serviceStreetSuffix = "";
    private String serviceApartment = "";
    private String serviceCity = "";
    private String serviceState = "";
    /**
     * This field is what getPremiseId returns.
     */
    private String serviceZip = "";
    private String serviceZip4 = "";
    /**
     * Amounts held as doubles start at 0, so an amount never set cannot be told apart from a real
     * zero.
     */
    private double pastDueAmount = 0;
    /**
     * Read back through getExpYear.
     */
    private String lastBillTransactionDate = "";
    private String lastPaymentDate = "";
    private double lastPaymentAmount = 0;
    /**
     * The program flags default to false, so an account whose reply lacks them reads as not
     * enrolled.
     */
    private boolean onBudgetBilling = false;
    private boolean onPaperlessBilling = false;
    private boolean onAutopayProgram = false;
    private String budgetBillEnrollmentDate = "";
    private double budgetBillAmount = 0;
    private String restrictedPaymentMethods = "";
    private String shutOffDate = "";
    private boolean onPaymentPlan = false;
    private String paymentPlanRecentChargesDueDate = "";
    private double paymentPlanRecentChargesAmountDue = 0;
    private String paymentPlanInstallmentDueDate = "";
    private double paymentPlanInstallmentAmountDue = 0;
    /**
     * Read by getMeterNumber, getBusinessPartner and getUtilityId alike; it starts as the empty
     * string.
     */
    private String meterNumber = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountId(String value) {
        this.accountId = value;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setBillingAddressLineOne(String value) {
        this.address = value;
    }

    public String getBillingAddress() {
        return address;
    }

    /**
     * Line two has its own field, separate from the line-one field that getBillingAddress reads.
     */
    public void setBillingAddressLineTwo(String value) {
        this.addressLine2 = value;
    }

    public void setBillingAddressLineThree(String value) {
        this.addressLine3 = value;
    }

    public void setAddressId(String value) {
        this.addressId = value;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setCustomerType(String value) {
        this.customerType = value;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerTypeDesc(String value) {
        this.customerTypeDesc = value;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Writes the same field as setUserId.
     */
    public void setCustomerId(String value) {
        this.userId = value;
    }

    public String getCustomerId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getNameOnCard() {
        return name;
    }

    public String getScName() {
        return name;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public void setPrimaryCustomerFirstName(String value) {
        this.firstName = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public void setPrimaryCustomerLastName(String value) {
        this.lastName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setPrimaryCustomerMiddleName(String value) {
        this.middleName = value;
    }

    public void setPrimaryCustomerNameSuffix(String value) {
        this.nameSuffix = value;
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    public void setBillingAddressCity(String value) {
        this.cityName = value;
    }

    public String getCityName() {
        return cityName;
    }

    public void setStateName(String value) {
        this.stateName = value;
    }

    public void setBillingAddressState(String value) {
        this.stateName = value;
    }

    public String getStateName() {
        return stateName;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public void setBillingAddressZip(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setEmailId(String value) {
        this.emailId = value;
    }

    public void setEmailAddress(String value) {
        this.emailId = value;
    }

    public void setPrimaryEmailAddress(String value) {
        this.emailId = value;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getEmailAddress() {
        return emailId;
    }

    public void setMobilePhone(String value) {
        this.mobilePhone = value;
    }

    public void setPhoneNumber(String value) {
        this.mobilePhone = value;
    }

    public void setPrimaryPhoneNumber(String value) {
        this.mobilePhone = value;
    }

    public String getPhoneNumber() {
        return mobilePhone;
    }

    public void setLoginToken(String value) {
        this.loginToken = value;
    }

    public void setTokenValue(String value) {
        this.tokenValue = value;
    }

    public String getPendingId() {
        return tokenValue;
    }

    public void setDueDate(String value) {
        this.dueDate = value;
    }

    public void setLastBillDueDate(String value) {
        this.dueDate = value;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getExpMonth() {
        return dueDate;
    }

    public void setTotalAmountDue(String value) {
        this.totalAmountDue = value;
    }

    /**
     * Stores the text as given without checking that it is a number; getBalance turns anything it
     * cannot parse into 0.
     */
    public void setAmount(String value) {
        this.totalAmountDue = value;
    }

    /**
     * String.valueOf keeps a decimal point: 12.5 becomes "12.5" and 100 becomes "100.0", and
     * getBalance parses both back unchanged.
     */
    public void setTotalDueAmount(double value) {
        this.totalAmountDue = String.valueOf(value);
    }

    public String getDueAmount() {
        return totalAmountDue;
    }

    public String getRecurringCharge() {
        return totalAmountDue;
    }

    /**
     * Parses the stored text on every call; with "$1,234.50" stored, it returns 1234.5.
     */
    public double getBalance() {
        return toDouble(totalAmountDue);
    }

    public void setOverDueStatus(boolean value) {
        this.overDueStatus = value;
    }

    public boolean isOverDueStatus() {
        return overDueStatus;
    }

    /**
     * Returns the same flag as isOverDueStatus.
     */
    public boolean isConfirmationRequired() {
        return overDueStatus;
    }

    public void setOverDueStatusMessage(String value) {
        this.overDueStatusMessage = value;
    }

    public String getConfirmationMessage() {
        return overDueStatusMessage;
    }

    public void setAccountBlocked(boolean value) {
        this.accountBlocked = value;
    }

    public void setAccountBlockedReason(String value) {
        this.accountBlockedReason = value;
    }

    public void setAccountStatus(String value) {
        this.accountStatus = value;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setServiceAddressHouseNumber(String value) {
        this.serviceHouseNumber = value;
    }

    public void setServiceAddressAdditionalInfo(String value) {
        this.serviceAdditionalInfo = value;
    }

    public void setServiceAddressStreetPrefix(String value) {
        this.servicePrefix = value;
    }

    public void setServiceAddressStreetType(String value) {
        this.serviceStreetType = value;
    }

    public void setServiceAddressStreetPreType(String value) {
        this.serviceStreetPreType = value;
    }

    public void setServiceAddressStreetName(String value) {
        this.serviceStreetName = value;
    }

    public void setServiceAddressStreetSuffix(String value) {
        this.serviceStreetSuffix = value;
    }

    public void setServiceAddressApartment(String value) {
        this.serviceApartment = value;
    }

    public void setServiceAddressCity(String value) {
        this.serviceCity = value;
    }

    public void setServiceAddressState(String value) {
        this.serviceState = value;
    }

    public void setServiceAddressZip(String value) {
        this.serviceZip = value;
    }

    public String getPremiseId() {
        return serviceZip;
    }

    public void setServiceAddressZip4(String value) {
        this.serviceZip4 = value;
    }

    public void setPastDueAmount(double value) {
        this.pastDueAmount = value;
    }

    public void setLastBillTransactionDate(String value) {
        this.lastBillTransactionDate = value;
    }

    public String getExpYear() {
        return lastBillTransactionDate;
    }

    public void setLastPaymentDate(String value) {
        this.lastPaymentDate = value;
    }

    public void setLastPaymentAmount(double value) {
        this.lastPaymentAmount = value;
    }

    public void setOnBudgetBilling(boolean value) {
        this.onBudgetBilling = value;
    }

    public void setOnPaperlessBilling(boolean value) {
        this.onPaperlessBilling = value;
    }

    public void setOnAutopayProgram(boolean value) {
        this.onAutopayProgram = value;
    }

    public void setBudgetBillEnrollmentDate(String value) {
        this.budgetBillEnrollmentDate = value;
    }

    public void setBudgetBillAmount(double value) {
        this.budgetBillAmount = value;
    }

    public void setRestrictedPaymentMethods(String value) {
        this.restrictedPaymentMethods = value;
    }

    public void setShutOffDate(String value) {
        this.shutOffDate = value;
    }

    public void setOnPaymentPlan(boolean value) {
        this.onPaymentPlan = value;
    }

    public void setPaymentPlanRecentChargesDueDate(String value) {
        this.paymentPlanRecentChargesDueDate = value;
    }

    public void setPaymentPlanRecentChargesAmountDue(double value) {
        this.paymentPlanRecentChargesAmountDue = value;
    }

    public void setPaymentPlanInstallmentDueDate(String value) {
        this.paymentPlanInstallmentDueDate = value;
    }

    public void setPaymentPlanInstallmentAmountDue(double value) {
        this.paymentPlanInstallmentAmountDue = value;
    }

    public String getMeterNumber() {
        return meterNumber;
    }

    public String getBusinessPartner() {
        return meterNumber;
    }

    public String getUtilityId() {
        return meterNumber;
    }

    /**
     * Lenient parse used by getBalance: it trims the text, drops every dollar sign and comma, then
     * parses the rest.
     */
    private static double toDouble(String value) {
        try {
            // Trace: " $1,234.50 " trims to "$1,234.50", loses the $ and the comma to give
            // "1234.50", and parses as 1234.5. Commas go wherever they stand, so "1,2" parses as
            // 12.
            return Double.parseDouble(value.trim().replace("$", "").replace(",", ""));
        } catch (Exception e) {
            // Any failure, including a null value or text such as "N/A", yields 0 instead of an
            // exception.
            return 0;
        }
    }

}
