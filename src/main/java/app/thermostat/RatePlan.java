package app.thermostat;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A rate plan row of GetRateAnalysis. The JSON it was read from is kept, so the compare screen can
 * be handed the same plan.
 */
public class RatePlan implements Serializable {
    private final String jsonData;
    private String ratePlanId = "";
    private String name = "";
    private String description = "";

    public RatePlan(JSONObject json) {
        jsonData = json == null ? "{}" : json.toString();
        if (json != null) {
            ratePlanId = json.optString("PlanId");
            name = json.optString("PlanName");
            description = json.optString("PlanDescription");
        }
    }

    public JSONObject getJsonData() {
        try {
            return new JSONObject(jsonData);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getRatePlanId() {
        return ratePlanId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
