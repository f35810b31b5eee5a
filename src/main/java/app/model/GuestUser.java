/*
 * Guest-access record whose fields are all Strings that default to "". The two int setters,
 * setRequestId and setRoleId, turn their argument into text with String.valueOf, so 42 becomes
 * "42". Several getters read a field under another name, and getId and getGuestUserId share one
 * field.
 */
package app.model;

import java.io.Serializable;

public class GuestUser implements Serializable {
    private String requestId = "";
    private String guestName = "";
    private String guestEmailAddress = "";
    private String status = "";
    private String utilityAccountNumber = "";
    private String roleId = "";
    private String roleName = "";
    private String expirationDate = "";
    private String expirationStatus = "";
    private String requestDate = "";
    private String createdDate = "";
    private String accessExpiryDate = "";

    /**
     * Once this setter has run, the id is decimal text; for example, -5 gives "-5".
     */
    public void setRequestId(int value) {
        this.requestId = String.valueOf(value);
    }

    public String getId() {
        return requestId;
    }

    public String getGuestUserId() {
        return requestId;
    }

    public void setGuestName(String value) {
        this.guestName = value;
    }

    public String getName() {
        return guestName;
    }

    public void setGuestEmailAddress(String value) {
        this.guestEmailAddress = value;
    }

    public String getEmail() {
        return guestEmailAddress;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatus() {
        return status;
    }

    public void setUtilityAccountNumber(String value) {
        this.utilityAccountNumber = value;
    }

    public String getAccountNumber() {
        return utilityAccountNumber;
    }

    /**
     * Returns the utility account number, the same value as getAccountNumber.
     */
    public String getAccountName() {
        return utilityAccountNumber;
    }

    /**
     * Uses the same conversion as setRequestId, so getRoleId returns text; for example, 3 gives
     * "3".
     */
    public void setRoleId(int value) {
        this.roleId = String.valueOf(value);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    /**
     * Returns expirationDate, not accessExpiryDate.
     */
    public String getExpiryDate() {
        return expirationDate;
    }

    public void setExpirationStatus(String value) {
        this.expirationStatus = value;
    }

    public void setRequestDate(String value) {
        this.requestDate = value;
    }

    /**
     * Returns requestDate, as set by setRequestDate.
     */
    public String getLastLoginDate() {
        return requestDate;
    }

    public void setCreatedDate(String value) {
        this.createdDate = value;
    }

    public void setAccessExpiryDate(String value) {
        this.accessExpiryDate = value;
    }

}
