/*
 * Holds one property of the account. It is filled by setters named after reply fields, but several
 * values are read back through getters with other names: getPropertyAddress returns address,
 * getMailingAddress returns communicationAddress, getName returns property and getPremiseNumber
 * returns servicePlanId. Every field starts as an empty string, so an unset value reads as ""
 * rather than null.
 */
package app.model;

import java.io.Serializable;

public class PropertyDetails implements Serializable {
    private String accountNumber = "";
    private String address = "";
    private String addressId = "";
    private String communicationAddress = "";
    private String communicationAddress1 = "";
    private String communicationAddress2 = "";
    private String communicationCity = "";
    private String communicationState = "";
    /**
     * isPoBox is kept as text, not as a boolean, and has only a setter.
     */
    private String isPoBox = "";
    private String property = "";
    private String roleId = "";
    private String servicePlanId = "";
    private String servicePlanName = "";
    private String utilityAccountNumber = "";
    private String zipCode = "";

    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getPropertyAddress() {
        return address;
    }

    public void setAddressId(String value) {
        this.addressId = value;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setCommunicationAddress(String value) {
        this.communicationAddress = value;
    }

    public String getMailingAddress() {
        return communicationAddress;
    }

    public void setCommunicationAddress1(String value) {
        this.communicationAddress1 = value;
    }

    public void setCommunicationAddress2(String value) {
        this.communicationAddress2 = value;
    }

    public void setCommunicationCity(String value) {
        this.communicationCity = value;
    }

    public void setCommunicationState(String value) {
        this.communicationState = value;
    }

    public void setIsPoBox(String value) {
        this.isPoBox = value;
    }

    public void setProperty(String value) {
        this.property = value;
    }

    public String getName() {
        return property;
    }

    public void setRoleId(String value) {
        this.roleId = value;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setServicePlanId(String value) {
        this.servicePlanId = value;
    }

    /**
     * Returns servicePlanId under the premise name; setServicePlanId is its only writer.
     */
    public String getPremiseNumber() {
        return servicePlanId;
    }

    public void setServicePlanName(String value) {
        this.servicePlanName = value;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public String getUtilityAccountNumber() {
        return utilityAccountNumber;
    }

    public void setZipCode(String value) {
        this.zipCode = value;
    }

    /**
     * The text the property list filter matches against.
     */
    public String getSearchText() {
        // Joins the account number, utility account number and address with single spaces, e.g.
        // "1001", "U-77" and "5 Oak Rd" give "1001 U-77 5 Oak Rd". An empty field still leaves its
        // spaces, so three empty fields give two spaces.
        return accountNumber + " " + utilityAccountNumber + " " + address;
    }
}
