package app.thermostat;

import org.json.JSONObject;

/**
 * One saved thermostat account row of the GetThermostate-in-DB reply ("Table" item): DeviceID,
 * DeviceName and UserID. A null row gives empty values.
 */
public class WinkDevice {
    private String deviceId = "";
    private String deviceName = "";
    private String userId = "";

    public WinkDevice(JSONObject row) {
        if (row != null) {
            deviceId = row.optString("DeviceID");
            deviceName = row.optString("DeviceName");
            userId = row.optString("UserID");
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUserId() {
        return userId;
    }
}
