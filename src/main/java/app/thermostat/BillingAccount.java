/*
 * Holds an account number, phone number, user id, login token, status text, message, a success
 * flag and a list of results in a serializable bean. Several getters are second names for the same
 * field, so the value read depends only on the field behind the getter.
 */
package app.thermostat;

import app.thermostat.AccountDetails;
import java.io.Serializable;
import java.util.ArrayList;

public class BillingAccount implements Serializable {
    private String accountNumber = "";
    private String phoneNumber = "";
    private String userId = "";
    private String loginToken = "";
    private String status = "";
    private String message = "";
    private boolean successful = false;
    private ArrayList results = new ArrayList<>();

    /**
     * setAccountNumber and setVerifiedAccountNumber write the same field, so whichever is called
     * last wins; getUtilityAccountNumber and getAccountNumber both read it.
     */
    public void setAccountNumber(String value) {
        this.accountNumber = value;
    }

    public void setVerifiedAccountNumber(String value) {
        this.accountNumber = value;
    }

    public String getUtilityAccountNumber() {
        return accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setPhoneNumber(String value) {
        this.phoneNumber = value;
    }

    public String getMobilePhone() {
        return phoneNumber;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns userId; there is no separate customer id field.
     */
    public String getCustomerId() {
        return userId;
    }

    public void setLoginToken(String value) {
        this.loginToken = value;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getMessage() {
        return message;
    }

    public void setSuccessful(boolean value) {
        this.successful = value;
    }

    /**
     * Reports the successful flag, which stays false until setSuccessful(true) is called.
     */
    public boolean isValid() {
        return successful;
    }

    /**
     * Stores the given list itself in place of the initial empty one. getAccountDetails returns
     * that same list, so changes made through either reference are shared, and a null passed here
     * is returned as null.
     */
    public void setResults(ArrayList value) {
        this.results = value;
    }

    public ArrayList getAccountDetails() {
        return results;
    }

}
