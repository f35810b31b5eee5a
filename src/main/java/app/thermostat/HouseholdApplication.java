/*
 * Holds the household part of an application as thirty strings: home and mailing addresses,
 * contact details, dwelling and landlord facts, three further answers, and primary and secondary
 * fuel suppliers. Each field starts empty and is set and read through its own accessor with no
 * validation, so the bean keeps exactly what callers store. Home and mailing addresses are
 * independent fields, and nothing copies one into the other.
 */
package app.thermostat;

import java.io.Serializable;

public class HouseholdApplication implements Serializable {
    /**
     * applicantId is kept as given; nothing here generates or checks it.
     */
    private String applicantId = "";
    private String homeAddressLine1 = "";
    private String homeAddressLine2 = "";
    /**
     * Zip codes are strings, so leading zeros are kept; for example, "02134" stays as is instead
     * of becoming 2134.
     */
    private String homeZipCode = "";
    private String homeCity = "";
    private String homeState = "";
    private String homeCountry = "";
    /**
     * The mailing address mirrors the home address field by field, but the two sets are separate,
     * so a caller that wants them equal must set both.
     */
    private String mailingAddressLine1 = "";
    private String mailingAddressLine2 = "";
    private String mailingZipCode = "";
    private String mailingCity = "";
    private String mailingState = "";
    private String mailingCountry = "";
    /**
     * Phone, alternate number and email are stored without format checks, and an empty string
     * means the value was not given.
     */
    private String phoneNumber = "";
    private String alternateNumber = "";
    private String emailId = "";
    private String dwellingType = "";
    /**
     * Landlord fields are stored regardless of dwellOwnership; nothing here clears them when
     * ownership changes.
     */
    private String dwellOwnership = "";
    private String landlordsName = "";
    private String landlordsMobileNo = "";
    private String landlordAddress = "";
    /**
     * These three are read through getIsIncludeElec, getIsLowincomeAssist and getIsResidentHCare,
     * not through names matching their setters. Their values are text, not booleans, so callers
     * test them by string comparison.
     */
    private String includeElectricity = "";
    private String lowIncomeAssist = "";
    private String residentHealthCare = "";
    private String primaryFuelSupplierName = "";
    /**
     * Fuel type ids are strings, not numbers, so they hold whatever id text the caller stores.
     */
    private String primaryFuelTypeId = "";
    private String primaryFuelAccount = "";
    /**
     * The secondary supplier has the same three fields as the primary and may stay empty; nothing
     * ties the two sets together.
     */
    private String secondaryFuelSupplierName = "";
    private String secondaryFuelTypeId = "";
    private String secondaryFuelAccount = "";

    public void setApplicantId(String value) {
        this.applicantId = value;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setHomeAddressLine1(String value) {
        this.homeAddressLine1 = value;
    }

    public String getHomeAddressLine1() {
        return homeAddressLine1;
    }

    public void setHomeAddressLine2(String value) {
        this.homeAddressLine2 = value;
    }

    public String getHomeAddressLine2() {
        return homeAddressLine2;
    }

    public void setHomeZipCode(String value) {
        this.homeZipCode = value;
    }

    public String getHomeZipCode() {
        return homeZipCode;
    }

    public void setHomeCity(String value) {
        this.homeCity = value;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeState(String value) {
        this.homeState = value;
    }

    public String getHomeState() {
        return homeState;
    }

    public void setHomeCountry(String value) {
        this.homeCountry = value;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public void setMailingAddressLine1(String value) {
        this.mailingAddressLine1 = value;
    }

    public String getMailingAddressLine1() {
        return mailingAddressLine1;
    }

    public void setMailingAddressLine2(String value) {
        this.mailingAddressLine2 = value;
    }

    public String getMailingAddressLine2() {
        return mailingAddressLine2;
    }

    public void setMailingZipCode(String value) {
        this.mailingZipCode = value;
    }

    public String getMailingZipCode() {
        return mailingZipCode;
    }

    public void setMailingCity(String value) {
        this.mailingCity = value;
    }

    public String getMailingCity() {
        return mailingCity;
    }

    public void setMailingState(String value) {
        this.mailingState = value;
    }

    public String getMailingState() {
        return mailingState;
    }

    public void setMailingCountry(String value) {
        this.mailingCountry = value;
    }

    public String getMailingCountry() {
        return mailingCountry;
    }

    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAlternateNumber(String value) {
        this.alternateNumber = value;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public void setEmailId(String value) {
        this.emailId = value;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setDwellingType(String value) {
        this.dwellingType = value;
    }

    public String getDwellingType() {
        return dwellingType;
    }

    public void setDwellOwnership(String value) {
        this.dwellOwnership = value;
    }

    public String getDwellOwnership() {
        return dwellOwnership;
    }

    public void setLandlordsName(String value) {
        this.landlordsName = value;
    }

    public String getLandlordsName() {
        return landlordsName;
    }

    public void setLandlordsMobileNo(String value) {
        this.landlordsMobileNo = value;
    }

    public String getLandlordsMobileNo() {
        return landlordsMobileNo;
    }

    public void setLandlordAddress(String value) {
        this.landlordAddress = value;
    }

    public String getLandlordAddress() {
        return landlordAddress;
    }

    public void setIncludeElectricity(String value) {
        this.includeElectricity = value;
    }

    public String getIsIncludeElec() {
        return includeElectricity;
    }

    public void setLowIncomeAssist(String value) {
        this.lowIncomeAssist = value;
    }

    public String getIsLowincomeAssist() {
        return lowIncomeAssist;
    }

    public void setResidentHealthCare(String value) {
        this.residentHealthCare = value;
    }

    public String getIsResidentHCare() {
        return residentHealthCare;
    }

    public void setPrimaryFuelSupplierName(String value) {
        this.primaryFuelSupplierName = value;
    }

    public String getPrimaryFuelSupplierName() {
        return primaryFuelSupplierName;
    }

    public void setPrimaryFuelTypeId(String value) {
        this.primaryFuelTypeId = value;
    }

    public String getPrimaryFuelTypeId() {
        return primaryFuelTypeId;
    }

    public void setPrimaryFuelAccount(String value) {
        this.primaryFuelAccount = value;
    }

    public String getPrimaryFuelAccount() {
        return primaryFuelAccount;
    }

    public void setSecondaryFuelSupplierName(String value) {
        this.secondaryFuelSupplierName = value;
    }

    public String getSecondaryFuelSupplierName() {
        return secondaryFuelSupplierName;
    }

    public void setSecondaryFuelTypeId(String value) {
        this.secondaryFuelTypeId = value;
    }

    public String getSecondaryFuelTypeId() {
        return secondaryFuelTypeId;
    }

    public void setSecondaryFuelAccount(String value) {
        this.secondaryFuelAccount = value;
    }

    public String getSecondaryFuelAccount() {
        return secondaryFuelAccount;
    }

}
