package product;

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

    /** Ecobee unless the name says Wink, Nest or Honeywell. */
    public ThermostatBrand getBrand() {
        String name = getName().toLowerCase();
        if (name.contains("wink")) {
            return ThermostatBrand.WINK;
        } else if (name.contains("nest")) {
            return ThermostatBrand.NEST;
        } else if (name.contains("honeywell")) {
            return ThermostatBrand.Honeywell;
        }
        return ThermostatBrand.ECOBEE;
    }

    /** The whole row; its toString() is what the thermostat screens get as "THERMO_TYPE". */
    public JSONObject getThermoType() {
        return thermoType;
    }
}
