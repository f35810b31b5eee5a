/*
 * Holds one bill summary row as a description and a value string, both defaulting to "".
 * getBalance is a second reader of the value, and setBillDate and setBillPeriod overwrite or
 * extend the two strings.
 */
package app.billing.model;

import java.io.Serializable;

public class BillSummary implements Serializable {
    private String description = "";
    private String value = "";

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getBalance() {
        return value;
    }

    /**
     * The row shows the bill date label and its date.
     */
    public void setBillDate(String label, String date) {
        this.description = label;
        this.value = date;
    }

    public void setBillPeriod(String period) {
        // Appends the period in parentheses when the value already has text; for example, value
        // "Due" with period "30 days" gives "Due (30 days)". An empty value becomes just the
        // period, and the value must not be null here.
        this.value = this.value.length() > 0 ? this.value + " (" + period + ")" : period;
    }
}
