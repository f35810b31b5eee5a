/*
 * Read-only profile for text-to-pay, filled by Gson from JSON whose keys are the SerializedName
 * values. It has no setters, so only deserialization sets the fields.
 */
package app.billing.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class TextToPayProfile implements Serializable {
    @SerializedName("AccountNumber")
    private String accountNumber = "";
    /**
     * A key absent from the JSON keeps its initializer value. statusCode and usageCount then read
     * 0, and the strings read "".
     */
    @SerializedName("StatusCode")
    private int statusCode = 0;
    @SerializedName("UsageCount")
    private int usageCount = 0;
    @SerializedName("PremiseNumber")
    private String premiseNumber = "";
    @SerializedName("PhoneNumber")
    private String phoneNumber = "";
    @SerializedName("FooterText")
    private String footerText = "";

    public String getAccountNumber() {
        return accountNumber;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public String getPremiseNumber() {
        return premiseNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFooterText() {
        return footerText;
    }

}
