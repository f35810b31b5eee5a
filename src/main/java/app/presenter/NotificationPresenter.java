/*
 * Builds the account's two notification-settings calls. Each method copies its arguments into a
 * string map under the server's field names. It then hands the map to the inherited postRequest,
 * which sends it as a JSON body to a path under the configured API base URL, and the reply reaches
 * the callback under the caller's tag.
 */
package app.presenter;

import app.fragment.ApiCallback;
import app.notifications.NotificationPreferenceHandler;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Reads and saves the account's notification settings; replies are read by
 * NotificationPreferenceHandler.
 */
public class NotificationPresenter extends ApiRequestBase {

    /**
     * The parser given here reads the replies of both requests, and the callback receives each
     * reply under the tag its call named.
     */
    public NotificationPresenter(NotificationPreferenceHandler parser, ApiCallback callback) {
        super(parser, callback);
    }

    public void getNotificationPreference(String tag, String userId, String accountNumber, String languageCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", userId);
        params.put("AccountNumber", accountNumber);
        params.put("LanguageCode", languageCode);
        // Null headers make the base class send its defaults, which are the stored UserID and
        // Token when a login token is stored. The first false keeps the params as plain JSON
        // fields rather than one encrypted EncQuery.
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Notification/GetNotificationPreference", params, false, false);
    }

    /**
     * Saves the budget thresholds, the quiet hours and the channels given as NotificationPreference
     * XML.
     */
    public void setNotificationPreference(String tag, String userId, String accountNumber, String fifty, String seventyFive, String ninety,
                                          String other, String quietFrom, String quietTo, String quietHours, String preferenceXml, String languageCode) {
        // Each argument goes under its own key, so all values arrive side by side in one flat JSON
        // object. A null argument still stays in the map under its key, with null as its value.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", userId);
        params.put("AccountNumber", accountNumber);
        params.put("FiftyPercentAlert", fifty);
        params.put("SeventyFivePercentAlert", seventyFive);
        params.put("NinetyPercentAlert", ninety);
        params.put("OtherPercentAlert", other);
        params.put("QuietHoursFrom", quietFrom);
        params.put("QuietHoursTo", quietTo);
        params.put("QuietHoursEnabled", quietHours);
        params.put("PreferenceXml", preferenceXml);
        params.put("LanguageCode", languageCode);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Notification/SetNotificationPreference", params, false, false);
    }
}
