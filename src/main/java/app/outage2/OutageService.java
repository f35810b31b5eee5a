/*
 * Packs each method's arguments into a string map keyed by the server's parameter names. It posts
 * the map, under the caller's tag, to Outage/GetOutageData below the configured base URL. The
 * reply goes to the parser and callback passed to the constructor. The second method differs from
 * the first only by an extra UserID entry.
 */
package app.outage2;

import app.fragment.ApiCallback;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

import app.parser.ResponseParser;

/**
 * Builds outage-data requests against the configured API base URL. Both methods call the same
 * endpoint with the same postRequest flags.
 */
public class OutageService extends ApiRequestBase {

    public OutageService(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    public void fetchOutageData(String tag, String languageCode, String mode, String plannedOutage, String offSet, String preLogin, String searchString) {
        // Stores every argument as given; nothing is checked or converted here.
        HashMap<String, String> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        params.put("Mode", mode);
        params.put("IsPlannedOutage", plannedOutage);
        params.put("OffSet", offSet);
        params.put("IspreLogin", preLogin);
        params.put("SearchString", searchString);

        // The base URL is read on each call, so a changed setting applies to the next request.
        String baseUrl = ScmAppSettings.utilities.getApiBaseUrl();
        postRequest(tag, null, baseUrl + "Outage/GetOutageData", params, false, false);
    }

    /**
     * Builds the same request as fetchOutageData, plus the user id under UserID.
     */
    public void fetchOutageDataForUser(String tag, String languageCode, String mode, String plannedOutage, String offSet, String preLogin, String searchString, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        params.put("Mode", mode);
        params.put("IsPlannedOutage", plannedOutage);
        params.put("OffSet", offSet);
        params.put("IspreLogin", preLogin);
        params.put("SearchString", searchString);
        params.put("UserID", userId);

        String baseUrl = ScmAppSettings.utilities.getApiBaseUrl();
        postRequest(tag, null, baseUrl + "Outage/GetOutageData", params, false, false);
    }
}
