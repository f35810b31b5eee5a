package product;

import android.content.Context;
import android.content.Intent;

import com.solsavo.scm_mobile.SmartHome.controller.SmartHomeDeviceDetailActivity;
import com.solsavo.scm_mobile.SmartHome.controller.SmartHomeEcobeeActivity;
import com.solsavo.scm_mobile.SmartHome.controller.ThermostateActivity;
import com.solsavo.scm_mobile.utilities.ThermostatBrand;

import org.json.JSONObject;

/**
 * One smart-home device row (GET_SMART_HOME / GET_THERMOSTATE_IN_DB "Table": DeviceID, DeviceName,
 * IsActive). The brand is read from the device name.
 */
public class ProductInfo {

    private final JSONObject thermoType;

    /** A null row (an array entry that is not an object) gives an empty product. */
    public ProductInfo(JSONObject row) {
        thermoType = row != null ? row : new JSONObject();
    }

    public String getId() {
        return thermoType.optString("DeviceID");
    }

    public String getName() {
        return thermoType.optString("DeviceName");
    }

    /** From the name: Ecobee, Wink, Nest, Honeywell, else OTHER (a device the utility runs itself). */
    public ThermostatBrand getBrand() {
        String name = getName().toLowerCase();
        if (name.contains("ecobee")) {
            return ThermostatBrand.ECOBEE;
        } else if (name.contains("wink")) {
            return ThermostatBrand.WINK;
        } else if (name.contains("nest")) {
            return ThermostatBrand.NEST;
        } else if (name.contains("honeywell")) {
            return ThermostatBrand.Honeywell;
        }
        return ThermostatBrand.OTHER;
    }

    /**
     * The screen of an OTHER-brand device, by the catalogue row's "DeviceType": "Appliance" opens the
     * appliance settings for its "ApplianceId" (1..9), "MacThermostat" the thermostat the utility runs by
     * MAC address, anything else the generic thermostat panel.
     */
    public Intent getDeviceIntent(Context context) {
        String type = thermoType.optString("DeviceType");
        if (type.equalsIgnoreCase("Appliance")) {
            return new Intent(context, SmartHomeDeviceDetailActivity.class).putExtra("position", thermoType.optInt("ApplianceId"));
        } else if (type.equalsIgnoreCase("MacThermostat")) {
            return new Intent(context, SmartHomeEcobeeActivity.class);
        }
        return new Intent(context, ThermostateActivity.class);
    }

    /** The whole row; its toString() is what the thermostat screens get as "THERMO_TYPE". */
    public JSONObject getThermoType() {
        return thermoType;
    }
}
