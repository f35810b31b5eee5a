/*
 * Holds the outcome of a payment call as four text fields: response code, response text, stored
 * payment method id and tokens. getStatus returns the response code. Each field starts as an empty
 * string, so a getter gives "" rather than null until its setter runs.
 */
package app.model;

import java.io.Serializable;

public class PaymentResponse implements Serializable {
    private String responseCode = "";
    private String responseText = "";
    private String storedPaymentMethodId = "";
    private String tokens = "";

    public void setResponseCode(String value) {
        this.responseCode = value;
    }

    public String getStatus() {
        return responseCode;
    }

    public void setResponseText(String value) {
        this.responseText = value;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setStoredPaymentMethodId(String value) {
        this.storedPaymentMethodId = value;
    }

    public String getStoredPaymentMethodId() {
        return storedPaymentMethodId;
    }

    public void setTokens(String value) {
        this.tokens = value;
    }

    public String getTokens() {
        return tokens;
    }

}
