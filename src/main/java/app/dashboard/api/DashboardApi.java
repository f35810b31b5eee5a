/*
 * Builds parameter maps for dashboard server calls and hands each one to the inherited
 * postRequest, with the caller's tag and a URL made from the configured API base URL plus an
 * endpoint path. The tag goes through unchanged, so the parser and callback given to the
 * constructor can tell which reply belongs to which call. Every request is posted with null as the
 * second argument and false for both flags. The second group of methods adds no logic and only
 * forwards to the load methods under other names.
 */
package app.dashboard.api;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.HashMap;

public class DashboardApi extends ApiRequestBase {

    public DashboardApi(ResponseParser parser, ApiCallback apiCallback) {
        super(parser, apiCallback);
    }

    /**
     * DashBoradOption is always sent as "4". isCheckBoxSelected must not be null, because
     * equalsIgnoreCase is called on it. ModuleCode is added only when it equals "1" in any case:
     * "1" sends moduleCode, while "0" leaves the key out entirely.
     */
    public void loadOrderDetail(String selectedOrderTag, String user_id, String isCheckBoxSelected, String moduleCode,
                                String AccountNumber) {

        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", user_id);
        params.put("DashBoradOption", "4");
        params.put("IsUpdated", isCheckBoxSelected);
        if (isCheckBoxSelected.equalsIgnoreCase("1")) {
            params.put("ModuleCode", moduleCode);
        }
        params.put("AccountNumber", AccountNumber);
        postRequest(selectedOrderTag, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/CustomerDashBoardorderDetail", params, false, false);
    }

   /**
    * Only the account number, time offset, language code and utility account number are copied
    * into the request, and UtilityId is always "0".
    */
   public void loadDashboardMessages(String tag, String accountNumber, String timeOffSet,
                                     String languageCode, String local, String serverDate,
                                     String serverTime, String defaultDateFormat, String defaultDateFormatWithTime,
                                     String deviceName, String utilityAccountNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UtilityId", "0");
        params.put("TimeOffSet", timeOffSet);
        params.put("LanguageCode", languageCode);
        params.put("UtilityAccountNumber", utilityAccountNumber);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "User/DashboardMessageMob", params, false, false);
    }

    /**
     * Mode is always sent as "1", alongside the account, language and user id.
     */
    public void loadNotificationCount(String notificationDefaultTag, String AccountNumber,
                                      String currentLanguageCode, String user_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", AccountNumber);
        params.put("Mode", "1");
        params.put("LanguageCode", currentLanguageCode);
        params.put("UserId", user_id);
        postRequest(notificationDefaultTag, null, ScmAppSettings.utilities.getApiBaseUrl() + "V2/Notification/GetNotificationCount", params, false, false);
    }

    /**
     * The user id comes from shared preferences, stored under the key that the app settings
     * supply, rather than from a parameter. The request therefore carries whatever id was last
     * stored for the application context.
     */
    public void loadUserSettings(String tag) {
        HashMap<String, String> params = new HashMap<>();
        String userId = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getUserIdKey());
        params.put("UserID", userId);
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetUserSetting", params, false, false);
    }

    /**
     * The caller builds the whole parameter map, and it is posted exactly as given.
     */
    public void loadBillUsage(String tag, HashMap<String, String> params) {
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + "Common/GetBillUsageDashboard", params, false, false);
    }

    /**
     * Sends only the module id, under the key "ModuleID".
     */
    public void loadTemplateId(String tag,String moduleId_key){
        HashMap<String, String> params = new HashMap<>();
        params.put("ModuleID", moduleId_key);
        postRequest(tag,null, ScmAppSettings.utilities.getApiBaseUrl()+"AboutMyHome/GetTemplateIdBasedOnModuleId", params, false, false);
    }

    // Names ActModernDashboard calls these requests by.
    public void getUserSettings(String tag) {
        // Identical to loadUserSettings, so it reads the stored user id in the same way.
        loadUserSettings(tag);
    }

    public void getTemplateId(String tag, String moduleId) {
        loadTemplateId(tag, moduleId);
    }

    public void getDashboardData(String tag, HashMap<String, String> params) {
        loadBillUsage(tag, params);
    }

    public void getMailCount(String tag, String accountNumber, String languageCode, String userId) {
        loadNotificationCount(tag, accountNumber, languageCode, userId);
    }

    /**
     * isUpdated takes the place of isCheckBoxSelected, so "1" here is what makes moduleCode get
     * sent.
     */
    public void dashboardOrderDetails(String tag, String userId, String isUpdated, String moduleCode, String accountNumber) {
        loadOrderDetail(tag, userId, isUpdated, moduleCode, accountNumber);
    }
}
