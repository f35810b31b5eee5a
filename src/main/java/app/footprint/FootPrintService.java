package app.footprint;

import app.fragment.ApiCallback;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service class for FootPrint API.
 */
public class FootPrintService extends ApiRequestBase {

    /**
     * Constructs a new FootPrintService.
     *
     * @param responseParser the response parser
     * @param apiCallback the callback for handling API results
     */
    public FootPrintService(ResponseParser responseParser, ApiCallback apiCallback) {
        super(responseParser, apiCallback);
    }

    /**
     * Request GPS footprint records based on location.
     *
     * @param tag tag to identify request
     * @param userId the user ID
     * @param accountNumber the account number
     * @param fpRecords the number of records to fetch
     * @param radius the search radius
     * @param languageCode the language code for localization
     * @param latitude the latitude
     * @param longitude the longitude
     */
    public void requestGpsFootPrint(String tag, String userId, String accountNumber, int fpRecords, int radius, String languageCode, double latitude, double longitude) {
        // Shares its endpoint with requestFootPrintByAccount, but only this call sends NoofRecords
        // and Radius, and it keys the user as "userid" rather than "USERID".
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("AccountNumber", accountNumber);
        params.put("NoofRecords", fpRecords);
        params.put("Radius", radius);
        params.put("LanguageCode", languageCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // All keys go into the request exactly as spelled here, so any change in casing changes
        // what the endpoint receives.
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"FootPrint/GetGPSMyFootPrint", params, false, false);
    }

    /**
     * Request GPS footprint records by account, without record count and radius.
     *
     * @param tag tag to identify request
     * @param userId the user ID
     * @param accountNumber the account number
     * @param fpRecords not sent
     * @param radius not sent
     * @param languageCode the language code for localization
     * @param latitude the latitude
     * @param longitude the longitude
     */
    public void requestFootPrintByAccount(String tag, String userId, String accountNumber, int fpRecords, int radius, String languageCode, double latitude, double longitude) {
        // fpRecords and radius are accepted but never put in the map, so this request carries no
        // record count or radius.
        HashMap<String, Object> params = new HashMap<>();
        params.put("USERID", userId);
        params.put("AccountNumber", accountNumber);
        params.put("LanguageCode", languageCode);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"FootPrint/GetGPSMyFootPrint", params, false, false);
    }

    /**
     * Search footprint records by text.
     *
     * @param tag tag to identify request
     * @param userId the user ID
     * @param accountNumber the account number
     * @param fpRecords not sent
     * @param radius not sent
     * @param languageCode the language code for localization
     * @param items the selected type ids
     * @param searchText the search text
     */
    public void searchFootPrint(String tag, String userId, String accountNumber, int fpRecords, int radius, String languageCode, ArrayList items, String searchText) {
        HashMap<String, Object> params = new HashMap<>();
        // Sent as the text they are (user ids are not numbers everywhere, e.g. "jsmith").
        params.put("USERID", userId);
        params.put("AccountNumber", accountNumber);
        params.put("LanguageCode", languageCode);
        params.put("SearchText", searchText);
        params.put("TypeIds", new org.json.JSONArray(items));
        // Goes to SearchMyFootPrint, not GetGPSMyFootPrint, with the selected type ids.
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl()+"FootPrint/SearchMyFootPrint", params, false, false);
    }
}
