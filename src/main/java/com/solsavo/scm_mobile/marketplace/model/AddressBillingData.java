/*
 * Holds one marketplace address as Gson maps it from JSON. @SerializedName ties fields to the
 * reply's keys id, line1, town, postalCode, phone and defaultAddress, and the other fields match
 * by name.
 */
package com.solsavo.scm_mobile.marketplace.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shipping address of the marketplace user (GetShippingAddressList, AddShippingAddress).
 */
public class AddressBillingData implements Serializable {

    @SerializedName("id")
    private String addressId = "";
    private String firstName = "";
    private String lastName = "";
    @SerializedName("line1")
    private String street = "";
    private String line2 = "";
    @SerializedName("town")
    private String city = "";
    private String state = "";
    @SerializedName("postalCode")
    private String zipCode = "";
    @SerializedName("phone")
    private String telephone = "";
    @SerializedName("defaultAddress")
    private boolean isDefault;

    /**
     * addressId, line2 and isDefault have no setter in this class, so only deserialization fills
     * them.
     */
    public String getAddressId() {
        return addressId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
