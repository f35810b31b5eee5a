package app.billing.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One month of a rate comparison: Month and Value as sent.
 */
public class RateAnalysisEntry implements Serializable {
    private String month = "";
    private String value = "";

    public RateAnalysisEntry(JSONObject json) {
        if (json != null) {
            month = json.optString("Month");
            value = json.optString("Value");
        }
    }

    public String getMonth() {
        return month;
    }

    public String getValue() {
        return value;
    }
}
