/*
 * Carries an enrollment reply's code, status and text as strings that default to "". getStatusCode
 * returns the value set by setResponseCode, not the status field, which getStatus returns.
 */
package app.billing.model;

import java.io.Serializable;

public class EnrollResponse implements Serializable {
    private String responseCode = "";
    private String status = "";
    private String responseText = "";

    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    public String getStatusCode() {
        return responseCode;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatus() {
        return status;
    }

    public void setResponseText(String value) {
        this.responseText = value;
    }

    public String getResponseText() {
        return responseText;
    }

}
