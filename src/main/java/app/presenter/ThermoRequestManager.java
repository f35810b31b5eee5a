package app.presenter;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Requests of the smart-home screens (device catalogue, saved devices, Ecobee and Wink
 * thermostats), all posted under {api}SmartHome/; the replies go to the parser given (raw text with
 * ServiceRequestFactory).
 */
public class ThermoRequestManager extends ApiRequestBase {

    public ThermoRequestManager(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    private void send(String tag, String path, HashMap<String, String> params) {
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "SmartHome/" + path, params, false, false);
    }

    /** GET_SMART_HOME: every device type the utility offers ("Table"). */
    public void sendRequest(String tag) {
        send(tag, "GetSmartHome", new HashMap<>());
    }

    /** GET_THERMOSTATE_IN_DB: the devices the customer has saved ("Table": DeviceID, DeviceName, ...). */
    public void sendUtilityRequest(String tag, String customerId, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        params.put("Mode", String.valueOf(mode));
        send(tag, "GetThermostateInDB", params);
    }

    public void getThermostateFromDb(String tag, String customerId, int mode) {
        sendUtilityRequest(tag, customerId, mode);
    }

    public void getThermostatFromDb(String tag, String customerId, int mode) {
        sendUtilityRequest(tag, customerId, mode);
    }

    /** REFRESH_TOKEN_MOB: a fresh Ecobee access token for the saved device. */
    public void refreshToken(String tag, String customerId, int deviceType, int mode, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        params.put("DeviceType", String.valueOf(deviceType));
        params.put("Mode", String.valueOf(mode));
        params.put("DeviceId", deviceId);
        send(tag, "RefreshTokenMob", params);
    }

    /** GET_DEVICES: the Ecobee thermostats of the account ("revisionList"). */
    public void getDevices(String tag, String accessToken, String customerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", accessToken);
        params.put("CustomerId", customerId);
        send(tag, "GetDevicesMob", params);
    }

    /** GET_THERMOSTATE_MOB: one Ecobee thermostat ("thermostatList"). */
    public void getThermostateMob(String tag, String accessToken, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", accessToken);
        params.put("DeviceId", deviceId);
        send(tag, "GetThermostateMob", params);
    }

    /** SAVE_ECOBEE_DEVICES: set points (°F), fan, hold and mode of one Ecobee thermostat. */
    public void saveEcobeeDevices(String tag, String accessToken, String heatSetPoint, String fanMode, String coolSetPoint,
                                  String holdType, String hvacMode, String deviceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", accessToken);
        params.put("HeatHoldTemp", heatSetPoint);
        params.put("Fan", fanMode);
        params.put("CoolHoldTemp", coolSetPoint);
        params.put("HoldType", holdType);
        params.put("HvacMode", hvacMode);
        params.put("DeviceId", deviceId);
        send(tag, "SaveEcobeeDevices", params);
    }

    /** GET_USER_WINK_TOKEN: signs the user in to Wink and saves the device. */
    public void getUserToken(String tag, String customerId, String deviceId, int mode, String password, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CustomerId", customerId);
        params.put("DeviceId", deviceId);
        params.put("Mode", String.valueOf(mode));
        params.put("Password", password);
        params.put("Email", email);
        send(tag, "GetUserWinkToken", params);
    }

    /** CREATE_WINK_TOKEN: the Wink token of the saved device ("Table1"[0].UserWinkToken). */
    public void createWinkToken(String tag, String deviceId, String deviceName, int mode, String userId, String customerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("DeviceId", deviceId);
        params.put("DeviceName", deviceName);
        params.put("Mode", String.valueOf(mode));
        params.put("UserId", userId);
        params.put("CustomerId", customerId);
        send(tag, "CreateWinkToken", params);
    }

    /** GET_ALL_WINK_DEVICES: the devices of the Wink account (result.Data.data). */
    public void getAllWinkDevices(String tag, String winkToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("WinkToken", winkToken);
        send(tag, "GetAllWinkDevices", params);
    }

    /**
     * SAVE_WINK_DEVICES: the desired state of one Wink thermostat (set points in °C). The screen's first set
     * point is the one it read from max_set_point (the cool side), the second from min_set_point.
     */
    public void saveWinkDevices(String tag, String thermostatId, String objectType, String fanMode, String maxSetPoint,
                                String minSetPoint, String mode, String powered, String winkToken, String usersAway) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ThermostatId", thermostatId);
        params.put("ObjectType", objectType);
        params.put("FanMode", fanMode);
        params.put("MaxSetPoint", maxSetPoint);
        params.put("MinSetPoint", minSetPoint);
        params.put("Mode", mode);
        params.put("Powered", powered);
        params.put("WinkToken", winkToken);
        params.put("UsersAway", usersAway);
        send(tag, "SaveWinkDevices", params);
    }
}
