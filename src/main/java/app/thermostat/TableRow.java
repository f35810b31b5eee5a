package app.thermostat;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A dashboard summary row: which section (Name: Outage, Billing, Usage, Efficiency) and whether
 * it is active (IsActive "1" or "true").
 */
public class TableRow implements Serializable {
    private String name = "";
    private boolean active;

    public TableRow(JSONObject json) {
        if (json != null) {
            name = json.optString("Name");
            String flag = json.optString("IsActive");
            active = flag.equals("1") || flag.equalsIgnoreCase("true");
        }
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }
}
