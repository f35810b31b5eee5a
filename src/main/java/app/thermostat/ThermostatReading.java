/*
 * Parses one thermostat reading from a JSON object, treating null as empty. Most values are kept
 * as the raw strings of their short keys; only the fan flag and the current mode are derived.
 */
package app.thermostat;

import org.json.JSONObject;

public class ThermostatReading {
    String coolSetPoint;
    String heatSetPoint;
    int currentMode = 0;
    boolean fanOn;
    String tempMode;
    String led;
    String currentModeCode;
    String zoneTemp;
    String timeStamp;
    String unit;
    String override;

    public ThermostatReading(JSONObject json) {
        json = (json != null) ? json : new JSONObject();
        coolSetPoint = json.optString("COOL");
        heatSetPoint = json.optString("HEAT");
        tempMode = json.optString("TMODE");
        led = json.optString("LED");
        currentModeCode = json.optString("CMODE");
        // True when FMODE contains a "1" anywhere, as in "1" or "10". A value of "0" or a missing
        // key gives false.
        fanOn = json.optString("FMODE").contains("1");
        zoneTemp = json.optString("ZTEMP");
        timeStamp = json.optString("TS");
        unit = json.optString("UNIT");
        override = json.optString("ORIDE");
        // A CMODE of "2" gives 2. An empty value is skipped and text that isn't an integer is
        // swallowed; both leave currentMode at 0.
        if (!currentModeCode.isEmpty()) {
            try {
                currentMode = Integer.parseInt(currentModeCode);
            } catch (Exception ignored) {
            }
        }
    }

    public String getCoolSetPoint() {
        return coolSetPoint;
    }

    public String getHeatSetPoint() {
        return heatSetPoint;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public boolean getFanOn() {
        return fanOn;
    }
}
