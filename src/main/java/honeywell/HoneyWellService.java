/*
 * Builds parameter maps for a smart-home and thermostat backend and sends each one through the
 * inherited postRequest, tagged with the caller's requestId. Each endpoint URL is the app's API
 * base URL plus a fixed path. The class keeps no state of its own, so methods can be called in any
 * order. Token-based calls take the token as an argument, and the token calls read and store
 * values under the same five keys.
 */
package honeywell;

import app.remote.ApiRequestBase;

import app.parser.ResponseParser;

import app.fragment.ApiCallback;

import device.DeviceCallback;

import com.solsavo.scm_mobile.utilities.IntentKeys;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Each method builds a raw parameter map and passes it to postRequest under the caller's
 * requestId.
 */
public class HoneyWellService extends ApiRequestBase {

    /**
     * Both arguments go straight to the base class, which keeps whatever it needs to route
     * results.
     */
    public HoneyWellService(ResponseParser responseParser, ApiCallback apiCallback) {
        super(responseParser, apiCallback);
    }

    public void getAllLocations(String requestId, String tokenData) {
        HashMap p = new HashMap();
        p.put("Token", tokenData);
        // Every method here that posts passes null as the second argument and false for both
        // flags, so only the URL and the map differ between calls.
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/GetAllLocations ", p, false, false);
    }

    public void getDevicesForLocation(String requestId, String locationData, String tokenData) {
        HashMap p = new HashMap();
        p.put("Token", tokenData);
        p.put("Location", locationData);
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/GetDevicesForLocation ", p, false, false);
    }

    /**
     * Sends the same five keys as saveRefreshToken, but only the user id and account number are
     * real; the three token keys carry the literal "NA".
     */
    public void getExistingToken(String requestId, String userid, String accountnumber) {
        HashMap p = new HashMap();
        p.put("UserId", userid);
        // The "" + concatenation turns a null account number into the text "null", not a missing
        // value.
        p.put("AccountNumber", "" + accountnumber);
        p.put("RefreshToken", "NA");
        p.put("AccessToken", "NA");
        p.put("LoginToken", "NA");
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/GetExistingToken", p, false, false);
    }

    public void exchangeCode(String requestId, String codeData) {
        HashMap p = new HashMap();
        p.put("Code", codeData);
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/GetTokenNet", p, false, false);
    }

    /**
     * Keys do not follow the parameter names: accountId goes out as UserId and updatedBy as
     * LoginToken.
     */
    public void saveRefreshToken(String requestId, String accountId, String usernameOrAccountNumber, String refreshTokenData, String accessTokenData, String updatedBy) {
        HashMap p = new HashMap();
        p.put("UserId", accountId);
        p.put("AccountNumber", "" + usernameOrAccountNumber);
        p.put("RefreshToken", refreshTokenData);
        p.put("AccessToken", accessTokenData);
        p.put("LoginToken", updatedBy);
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/SaveRefreshToken", p, false, false);
    }

    /**
     * The setpoints are passed through as strings unchanged; accountId is sent as DeviceID and
     * holdValue as FanMode.
     */
    public void setThermostat(String requestId, String locationNumber, String tokenData, String accountId, String mode, String heatTemp, String coolTemp, String holdValue) {
        HashMap p = new HashMap();
        p.put("Token", tokenData);
        p.put("Location", locationNumber);
        p.put("DeviceID", accountId);
        p.put("Mode", mode);
        p.put("HeatSetPoint", heatTemp);
        p.put("CoolSetPoint", coolTemp);
        p.put("FanMode", holdValue);
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "HoneyWell/SetThermostat  ", p, false, false);
    }

    public void getDevices(String requestId, String accountnumber, String usernameData, String utilityID, String codeData, String chkmultInt) {
        HashMap p = new HashMap();
        // The client id, client secret and environment id come from IntentKeys.utilities, not from
        // the caller, and utilityID is sent twice, as UpdatedBy and SCMLoginId.
        p.put("ClientId", IntentKeys.utilities.getClientId());
        p.put("ClientSecret", IntentKeys.utilities.getClientSecret());
        p.put("Code", codeData);
        p.put("AccountNumber", "" + accountnumber);
        p.put("DeviceType", "1");
        p.put("IsAccountExist", chkmultInt);
        p.put("UserName", usernameData);
        p.put("EnvironmentId", IntentKeys.utilities.getAppType());
        p.put("UpdatedBy", utilityID);
        p.put("SCMLoginId", utilityID);
        // DeviceID "3" is added only for a non-null, non-empty code. For example, null or ""
        // leaves the key out, while "abc" adds DeviceID "3". DeviceType is always "1".
        if (codeData != null) {
            if (!codeData.equals(""))
                p.put("DeviceID", "3");
        }
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "SmartHome/GetDevices", p, false, false);
    }

    public void getAccountDevices(String requestId, String accountnumber,final DeviceCallback deviceCallbacks) {
        HashMap p = new HashMap();
        p.put("AccountNumber", "" + accountnumber);
        p.put("DeviceType", "1");
        throw null;
    }
    /**
     * Posts an empty map, so the request carries nothing beyond the URL.
     */
    public void requestPin(String  requestId) {
        HashMap p = new HashMap();
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "smarthome/RequestPinMob", p, false,
                false);
    }
    /**
     * clientId is sent as AccountNumber and clientSecret as AuthorizationToken. Because the map is
     * a raw HashMap, mode and deviceId go in as boxed Integers, while every other map in this
     * class holds strings.
     */
    public void requestToken(String  requestId, String clientId,String clientSecret,int deviceId, int mode) {
        HashMap p = new HashMap();
        p.put("AccountNumber", clientId);
        p.put("Mode", mode);
        p.put("DeviceId", deviceId);
        p.put("AuthorizationToken", clientSecret);
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "smarthome/RequestTokenMob", p, false,
                false);
    }
    /**
     * Like requestPin, this sends an empty parameter map.
     */
    public void getThermostatUrl(String  requestId) {
        HashMap p = new HashMap();
        postRequest(requestId, null, ScmAppSettings.utilities.getApiBaseUrl() + "SmartHome/GetThermostatURL"
                , p, false, false);
    }

}
