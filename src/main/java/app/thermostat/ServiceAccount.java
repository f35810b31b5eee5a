/*
 * Holds one service account and its address as callers set them: ids, address text, meter and
 * customer type, coordinates, country, city and state, an electric vehicle plan and a default
 * payment type. Every string starts empty and both coordinates start at zero. Several values have
 * a second getter under another name (getAccountId, getCountry, getCity, getState, getStatusCode),
 * and some getters differ in name from their setters, so look a value up by the field it returns.
 */
package app.thermostat;

import java.io.Serializable;

public class ServiceAccount implements Serializable {
    private String accountNumber = "";
    private String userId = "";
    private String addressId = "";
    private String addressDetails = "";
    private String defaultAddressId = "";
    private String defaultAccountNumber = "";
    private String meterType = "";
    private String zipCode = "";
    private String customerType = "";
    private double longitude = 0;
    private double latitude = 0;
    private String electricVehiclePlan = "";
    private String countryName = "";
    private String cityName = "";
    private String stateCode = "";
    private String roleId = "";
    private String utilityAccountNumber = "";
    private String defaultPaymentType = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Alias of getAccountNumber; both read accountNumber.
     */
    public String getAccountId() {
        return accountNumber;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddressId(String value) {
        this.addressId = value;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressDetails(String value) {
        this.addressDetails = value;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setDefaultAddressId(String value) {
        this.defaultAddressId = value;
    }

    public void setDefaultAccountNumber(String value) {
        this.defaultAccountNumber = value;
    }

    /**
     * Returns defaultAccountNumber, as given to setDefaultAccountNumber.
     */
    public String getStatusFlag() {
        return defaultAccountNumber;
    }

    public void setMeterType(String value) {
        this.meterType = value;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCustomerType(String value) {
        this.customerType = value;
    }

    public String getCustomerType() {
        return customerType;
    }

    /**
     * Same value as getCustomerType.
     */
    public String getStatusCode() {
        return customerType;
    }

    public void setLongitude(double value) {
        this.longitude = value;
    }

    public void setLatitude(double value) {
        this.latitude = value;
    }

    public void setElectricVehiclePlan(String value) {
        this.electricVehiclePlan = value;
    }

    /**
     * Returns the value given to setElectricVehiclePlan.
     */
    public String getEvPlanDetail() {
        return electricVehiclePlan;
    }

    public void setCountryName(String value) {
        this.countryName = value;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountry() {
        return countryName;
    }

    public void setCityName(String value) {
        this.cityName = value;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCity() {
        return cityName;
    }

    public void setStateCode(String value) {
        this.stateCode = value;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getState() {
        return stateCode;
    }

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public void setDefaultPaymentType(String value) {
        this.defaultPaymentType = value;
    }

    /**
     * Returns the value given to setDefaultPaymentType.
     */
    public String getPayType() {
        return defaultPaymentType;
    }

}
