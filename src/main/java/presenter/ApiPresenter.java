package presenter;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Requests of the electric-vehicle screens (the user's cars, the cars to track, charging
 * stations); replies are read by app.model.ApiModel.
 */
public class ApiPresenter extends ApiRequestBase {

    public ApiPresenter(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    private void send(String tag, String path, HashMap<String, String> params) {
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "ElectricVehicle/" + path, params, false, false);
    }

    /**
     * GET_ALL_ELECTRIC_VEHICLE: the user's tracked cars; GET_ALL_ELECTRIC_VEHICLE_LIST: every car
     * model, the tracked ones selected.
     */
    public void requestElectricVehicles(String tag, String accountNumber, String languageCode, String userId, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("LanguageCode", languageCode);
        params.put("UserID", userId);
        params.put("Mode", String.valueOf(mode));
        send(tag, "GET_ALL_ELECTRIC_VEHICLE".equals(tag) ? "GetElectricVehicles" : "GetElectricVehicleList", params);
    }

    /**
     * Saves the tracked cars (comma-separated ids).
     */
    public void sendPutRequest(String tag, String accountNumber, String userId, String vehicleIds, String mode, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UserID", userId);
        params.put("VehicleIds", vehicleIds);
        params.put("Mode", mode);
        params.put("LanguageCode", languageCode);
        send(tag, "SetElectricVehicleList", params);
    }

    /**
     * Charging stations around a point, at most maxCount within radius miles.
     */
    public void fetchData(String tag, String accountNumber, String latitude, String longitude, String maxCount, String radius) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("Latitude", latitude);
        params.put("Longitude", longitude);
        params.put("NoofRecords", maxCount);
        params.put("Radius", radius);
        send(tag, "GetChargingStations", params);
    }

    /**
     * Charging stations whose name contains the search text.
     */
    public void searchChargingStations(String tag, String accountNumber, String languageCode, String searchText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("LanguageCode", languageCode);
        params.put("SearchText", searchText);
        send(tag, "SearchChargingStations", params);
    }
}
