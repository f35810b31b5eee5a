/*
 * Reads a thermostat's ID, account number, MAC ID and text from a JSON object, treating null as
 * empty; optString gives "" for missing keys, and only the MAC ID has a getter.
 */
package app.thermostat;

import org.json.JSONObject;

public class ThermostatInfo {

    String thermoStateMacId;
    String thermoStateId;
    String accountNumber;
    String thermostatText;

    public ThermostatInfo(JSONObject json) {
        json = (json != null) ? json : new JSONObject();
        thermoStateId = json.optString("ThermoStateID");
        accountNumber = json.optString("AccountNumber");
        thermoStateMacId = json.optString("ThermoStateMacID");
        thermostatText = json.optString("ThermostateText");
    }

    public String getThermoStateMacId() {
        return thermoStateMacId;
    }
}
