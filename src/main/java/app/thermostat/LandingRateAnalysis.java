package app.thermostat;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The current plan of GetRateAnalysis. The landing screen shows its name as the headline, its
 * code as the value, its rate type as the subtitle and its description as the footnote.
 */
public class LandingRateAnalysis implements Serializable {
    private String planName = "";
    private String planCode = "";
    private String rateType = "";
    private String rateDescription = "";

    public LandingRateAnalysis(JSONObject json) {
        if (json != null) {
            planName = json.optString("PlanName");
            planCode = json.optString("PlanCode");
            rateType = json.optString("RateType");
            rateDescription = json.optString("RateDescription");
        }
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanCode() {
        return planCode;
    }

    public String getRateType() {
        return rateType;
    }

    public String getRateDescription() {
        return rateDescription;
    }

    public String getHeadline() {
        return planName;
    }

    public String getValue() {
        return planCode;
    }

    public String getSubtitle() {
        return rateType;
    }

    public String getFootnote() {
        return rateDescription;
    }
}
