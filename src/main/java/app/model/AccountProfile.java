/*
 * Account profile kept as String fields that start as "", two int phone-type fields that start at
 * 0, and a list of security questions that starts empty. Values go in through set methods named
 * after the fields and come out through getters that often carry another name, so match each
 * getter by the field it returns, not by its name. Several fields have two getters, such as
 * getCityName and getCity or getMailAddressType and getCheckState, so one setter call changes both
 * readings.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountProfile implements Serializable {
    private String accountNumber = "";
    private String utilityAccountNumber = "";
    private String addressId = "";
    private String alternateEmailId = "";
    private String cityName = "";
    private String communicationAddress = "";
    private String communicationAddress1 = "";
    private String communicationAddress2 = "";
    private String communicationZipCode = "";
    private String customerId = "";
    private String customerNo = "";
    private String defaultPayId = "";
    private String defaultPayType = "";
    private String emailId = "";
    private String expiryDate = "";
    private String fullName = "";
    private String hintsAns = "";
    private String hintsAns2 = "";
    private String homePhone = "";
    private int homePhoneType = 0;
    private String isPOBox = "";
    private String mailAddressType = "";
    private String mobilePhone = "";
    private int mobilePhoneType = 0;
    private String properties = "";
    private String securityQuestion = "";
    private String securityQuestion2 = "";
    private String securityQuestionId = "";
    private String securityQuestionId2 = "";
    /**
     * Starts empty, so getSecurityQuestions returns an empty list, not null, until the setter is
     * called.
     */
    private ArrayList<SecurityQuestion> securityQuestions = new ArrayList<>();
    private String stateName = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    /**
     * Returns accountNumber, while getAccountNumber returns utilityAccountNumber, so the two names
     * cross over.
     */
    public String getId() {
        return accountNumber;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    /**
     * Reads utilityAccountNumber, the value given to setUtilityAccountNumber.
     */
    public String getAccountNumber() {
        return utilityAccountNumber;
    }

    public void setAddressId(String value) {
        this.addressId = value;
    }

    /**
     * Returns addressId as stored by setAddressId.
     */
    public String getServiceId() {
        return addressId;
    }

    public void setAlternateEmailId(String value) {
        this.alternateEmailId = value;
    }

    /**
     * Returns alternateEmailId; getEmail reads emailId instead.
     */
    public String getSecondaryEmail() {
        return alternateEmailId;
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Same field as getCityName, so both change together.
     */
    public String getCity() {
        return cityName;
    }

    /** The second security question's text (the profile screen shows it in cityCode). */
    public String getCityCode() {
        return securityQuestion2;
    }

    public void setCommunicationAddress(String value) {
        this.communicationAddress = value;
    }

    public String getCommunicationAddress() {
        return communicationAddress;
    }

    public void setCommunicationAddress1(String value) {
        this.communicationAddress1 = value;
    }

    public String getCommunicationAddress1() {
        return communicationAddress1;
    }

    /**
     * Same field as getCommunicationAddress1.
     */
    public String getStreet() {
        return communicationAddress1;
    }

    public void setCommunicationAddress2(String value) {
        this.communicationAddress2 = value;
    }

    public String getCommunicationAddress2() {
        return communicationAddress2;
    }

    /**
     * Same field as getCommunicationAddress2.
     */
    public String getUnit() {
        return communicationAddress2;
    }

    public void setCommunicationZipCode(String value) {
        this.communicationZipCode = value;
    }

    public String getCommunicationZipCode() {
        return communicationZipCode;
    }

    /**
     * Same field as getCommunicationZipCode.
     */
    public String getZipCode() {
        return communicationZipCode;
    }

    public void setCustomerId(String value) {
        this.customerId = value;
    }

    public void setCustomerNo(String value) {
        this.customerNo = value;
    }

    /**
     * Reads mailAddressType, the same value getMailAddressType returns.
     */
    public String getCheckState() {
        return mailAddressType; // "1" permanent contact address, "2" temporary (MailAddressType)
    }

    public void setDefaultPayId(String value) {
        this.defaultPayId = value;
    }

    /**
     * Returns defaultPayId, the value given to setDefaultPayId.
     */
    public String getUserId() {
        return defaultPayId;
    }

    public void setDefaultPayType(String value) {
        this.defaultPayType = value;
    }

    /**
     * Returns defaultPayType, the value given to setDefaultPayType.
     */
    public String getToken() {
        return defaultPayType;
    }

    public void setEmailId(String value) {
        this.emailId = value;
    }

    public String getEmail() {
        return emailId;
    }

    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Same field as getExpiryDate.
     */
    public String getDate() {
        return expiryDate;
    }

    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Returns fullName.
     */
    public String getCustomerName() {
        return fullName;
    }

    public void setHintsAns(String value) {
        this.hintsAns = value;
    }

    /**
     * Returns hintsAns as set by setHintsAns.
     */
    public String getAnswer1() {
        return hintsAns;
    }

    public void setHintsAns2(String value) {
        this.hintsAns2 = value;
    }

    /**
     * Returns hintsAns2 as set by setHintsAns2.
     */
    public String getAnswer2() {
        return hintsAns2;
    }

    public void setHomePhone(String value) {
        this.homePhone = value;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhoneType(int value) {
        this.homePhoneType = value;
    }

    /**
     * Returns homePhoneType, so the second index is whatever setHomePhoneType last stored, or 0 by
     * default.
     */
    public int getQuestion2Index() {
        return homePhoneType;
    }

    public void setIsPOBox(String value) {
        this.isPOBox = value;
    }

    public String getIsPOBox() {
        return isPOBox;
    }

    /**
     * Same field as getIsPOBox.
     */
    public String getAddressFlag() {
        return isPOBox;
    }

    public void setMailAddressType(String value) {
        this.mailAddressType = value;
    }

    public String getMailAddressType() {
        return mailAddressType;
    }

    public void setMobilePhone(String value) {
        this.mobilePhone = value;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * Same field as getMobilePhone.
     */
    public String getPhone() {
        return mobilePhone;
    }

    public void setMobilePhoneType(int value) {
        this.mobilePhoneType = value;
    }

    /**
     * Returns mobilePhoneType, so the first index is whatever setMobilePhoneType last stored, or 0
     * by default.
     */
    public int getQuestion1Index() {
        return mobilePhoneType;
    }

    public void setProperties(String value) {
        this.properties = value;
    }

    /**
     * Returns properties as given to setProperties.
     */
    public String getServiceAddress() {
        return properties;
    }

    /**
     * This value is read back only through getStateCode.
     */
    public void setSecurityQuestion(String value) {
        this.securityQuestion = value;
    }

    /**
     * This value is read back only through getCityCode.
     */
    public void setSecurityQuestion2(String value) {
        this.securityQuestion2 = value;
    }

    public void setSecurityQuestionId(String value) {
        this.securityQuestionId = value;
    }

    public String getQuestion1Id() {
        return securityQuestionId;
    }

    public void setSecurityQuestionId2(String value) {
        this.securityQuestionId2 = value;
    }

    public String getQuestion2Id() {
        return securityQuestionId2;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show here; passing
     * null makes getSecurityQuestions return null.
     */
    public void setSecurityQuestions(ArrayList<SecurityQuestion> value) {
        this.securityQuestions = value;
    }

    public ArrayList<SecurityQuestion> getSecurityQuestions() {
        return securityQuestions;
    }

    public void setStateName(String value) {
        this.stateName = value;
    }

    public String getStateName() {
        return stateName;
    }

    /** The first security question's text (the profile screen shows it in stateCode). */
    public String getStateCode() {
        return securityQuestion;
    }

}
