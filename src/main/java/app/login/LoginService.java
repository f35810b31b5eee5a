package app.login;

import entity.AccountRecord;

import android.os.Build;
import android.text.TextUtils;

import app.fragment.ApiCallback;
import app.remote.ApiRequestBase;
import app.util.Utils;

import com.solsavo.scm.gcm.SecureConstant;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.parser.ResponseParser;

import java.util.HashMap;

/**
 * Service class to handle all login-related API requests.
 * This includes user authentication, password management, registration,
 * and fetching application configuration data.
 */
public class LoginService extends ApiRequestBase {

    /**
     * Constructor for LoginService.
     *
     * @param responseParser to parse the API response
     * @param apiCallback    to handle callbacks after API execution
     */
    public LoginService(ResponseParser responseParser, ApiCallback apiCallback) {
        super(responseParser, apiCallback);
    }

    /**
     * Fetches validation mobile info from API.
     *
     * @param apiName    name of the API to call
     * @param lupdDate   not sent; the last updated date is always sent empty
     * @param languageCode    language code
     */
    public void getValidationMob(String apiName, String lupdDate, String languageCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        // LastUpdatedDate is always sent empty, whatever lupdDate holds.
        params.put("LastUpdatedDate", "");

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "Account/GetSetValidationMob", params, false, false);
    }

    /**
     * Creates a user notification.
     *
     * @param apiName       name of the API to call
     * @param email         email address
     * @param requestType   not sent
     * @param msgBody       message body to send
     * @param utilityAccountNumber     utility account number
     */
    public void createUserNotification(String apiName, String email, String requestType, String msgBody, String utilityAccountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        // The language code comes from stored preferences, not from a parameter, so it follows the
        // last saved setting.
        String languageCode = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        params.put("LanguageCode", languageCode);
        params.put("Email", email);
        params.put("IsShow", false);
        params.put("MessageBody", msgBody);
        params.put("UtilityAccountNumber", utilityAccountNumber);
        // PlaceHolderId and RequestType are fixed values; the requestType argument never reaches
        // the request.
        params.put("PlaceHolderId", 6);
        params.put("RequestType", 0);

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/CreateUserNotification", params, false, false);
    }

    /**
     * Sets audit information for user activity tracking.
     *
     * @param apiName     API name
     * @param userId      the user's ID
     * @param resolution  screen resolution
     * @param acctNumber  account number
     * @param screenName  name of the screen visited
     * @param destinationUrl  destination URL
     * @param countryCode country code
     * @param countryName country name
     */
    public void setAuditInformation(String apiName, String userId, String resolution, String acctNumber, String screenName, String destinationUrl, String countryCode,
                                    String countryName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", userId);
        params.put("AccountNumber", acctNumber);
        params.put("ScreenName", screenName);
        // OS, Browser and OSName are fixed strings. OSVersion is the device's release string, such
        // as "13".
        params.put("OS", "3");
        params.put("OSVersion", Build.VERSION.RELEASE);
        params.put("ScreenResolution", resolution);
        params.put("DestinationURL", destinationUrl);
        params.put("CountryCode", countryCode);
        params.put("CountryName", countryName);
        params.put("Browser", "0");
        params.put("OSName", "Android");

        // Posts to the core API URL, unlike every other call here, which uses the API base URL.
        postRequest(apiName, null, ScmAppSettings.utilities.getCoreApiUrl() + "AuditInformation/SetAuditInformation", params, false, false);
    }

    /**
     * Requests password change.
     *
     * @param apiName       name of the API
     * @param userId        user ID
     * @param oldPassword   current password
     * @param newPassword   new password to set
     */
    public void changePassword(String apiName, String userId, String oldPassword, String newPassword) {
        HashMap<String, Object> params = new HashMap<>();
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String languageCode = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        params.put("LanguageCode", languageCode);
        params.put("oldpassword", oldPassword);
        // The IP address is taken from the device at call time, not passed in by the caller.
        params.put("IPAddress", Utils.getLocalIpAddress());
        params.put("newpassword", newPassword);
        params.put("UserID", userId);

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/ChangeUsersPassword", params, false, false);
    }

    /**
     * Updates a user's login ID.
     *
     * @param apiName       name of the API
     * @param newUserId     new login ID
     * @param oldUserId     old login ID
     */
    public void updateUserId(String apiName, String newUserId, String oldUserId) {
        HashMap<String, Object> params = new HashMap<>();
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        // UserID is the stored logged-in user, sent alongside both oldUserId and newUserId.
        String userId = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getUserIdKey());

        params.put("UserID", userId);
        sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String languageCode = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        params.put("LanguageCode", languageCode);
        params.put("NewUserId", newUserId);
        params.put("OldUserId", oldUserId);

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/UpdateUserIdNet", params, false, false);
    }

    /**
     * Logs in a user using either password login or external login.
     *
     * @param apiName         API name
     * @param userName        user ID
     * @param password        password, sent only for password login
     * @param deviceId        device ID
     * @param ipAddress       IP address
     * @param lUpdHideShow    last update hide/show value
     * @param timeOffset      time offset
     * @param languageCode    language code
     * @param isExternalLogin true for external login
     * @param externalLoginId external login ID, sent only for external login
     * @param updatedDate     updated date; a default date is sent when missing
     * @param sessionCode     session code
     */
    public void validateUserLogin(String apiName, String userName, String password, String deviceId, String ipAddress, String lUpdHideShow, String timeOffset, String languageCode,
                                  Boolean isExternalLogin, String externalLoginId, String updatedDate, String sessionCode) {
        HashMap<String, Object> params = new HashMap<>();
        AccountRecord account = new AccountRecord();
        AesEncryptor aesEncryptor = new AesEncryptor();
        params.put("UserId", userName);
        params.put("Deviceid", deviceId);
        params.put("IPAddress", ipAddress);

        // A null or empty updatedDate falls back to a fixed default date, so UpdatedDate is always
        // present.
        if (updatedDate != null && !TextUtils.isEmpty(updatedDate)) {
            params.put("UpdatedDate", updatedDate);
        } else {
            params.put("UpdatedDate", "12/12/2014");
        }
        params.put("TimeOffSet", timeOffset);
        params.put("LUpdHideShow", lUpdHideShow);
        params.put("LanguageCode", languageCode);
        params.put("SessionCode", sessionCode);
        // isExternalLogin is a Boolean and is unboxed here, so a null value throws
        // NullPointerException.
        if (isExternalLogin) {
            // External login sends LoginMode "2" with an empty password and includes
            // ExternalLoginId. Password login sends LoginMode "1" and never includes
            // ExternalLoginId.
            params.put("ExternalLoginId", externalLoginId);
            params.put("LoginMode", "2");
            params.put("password", "");
        } else {
            params.put("password", password);
            params.put("LoginMode", "1");
        }
        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl()+"UserLogin/ValidateUserLogin", params, false, false);

    }

    /**
     * Fetches a list of outages from API.
     * Uses the stored offset for a known user, otherwise the default offset.
     *
     * @param apiName        API name
     */
    public void getOutageData(String apiName) {

        String offset;
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String userId = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
        // An empty stored user ID selects the data helper's default offset. Any other value
        // selects the stored offset. A null value would throw here.
        if (userId.isEmpty()) {
            offset = GlobalAccess.getInstance().getDataHelper().getOffSet();
        } else {
            sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
            offset = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getOffsetKey());
        }
        HashMap<String, Object> params = new HashMap<>();

        sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
              String languageCode = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        params.put("LanguageCode", languageCode);
        // These values are fixed. IspreLogin is "1" even when a user ID is stored.
        params.put("IsPlannedOutage", "0");
        params.put("offset", offset);
        params.put("Mode", "0");
        params.put("IspreLogin", "1");
        params.put("SearchString", "");

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "Outage/GetOutageData", params, false, false);
    }
    /**
     * Fetches the customer registration form for the given language.
     *
     * @param apiName         API name
     * @param languageCode         language code
     * @param userType        not sent; the customer type is always "1"
     */
    public void getRegistrationForm(String apiName, String languageCode, String userType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        // CustomerType is always "1"; userType is ignored.
        params.put("CustomerType", "1");

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "Registration/GetRegistrationForm", params, false, false);
    }

    /**
     * Fetches the list of available languages from the server.
     *
     * @param apiName    API name
     */
    public void getAllLanguage(String apiName) {
        HashMap<String, Object> params = new HashMap<>();
        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "Common/GetAllLanguage", params, false, false);
    }

    /**
     * Fetches site status using the given offset or default +330.
     *
     * @param ApiName         API name
     * @param getDefaultOffset  offset to send
     * @param jsonRequest    not sent
     */
    public void getSiteStatus(String ApiName, String getDefaultOffset, String jsonRequest) {
        HashMap<String, Object> params = new HashMap<>();

        // A null or empty offset falls back to "+330", so the key is never missing.
        if (getDefaultOffset != null && !getDefaultOffset.isEmpty()) {
            params.put("offset", getDefaultOffset);
        } else {
            params.put("offset", "+330");
        }
        postRequest(ApiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetSiteStatus", params, false, false);
    }

    /**
     * Fetches master data status for the app.
     *
     * @param MasterDataService API name
     */
    public void getMasterDataStatus(String MasterDataService) {
        HashMap<String, Object> params = new HashMap<>();
        postRequest(MasterDataService, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetMasterDataStatus", params, false, false);
    }

    /**
     * Fetches payment locations for a logged-in user.
     *
     * @param GetMellaVex name of the API
     * @param languageCode            language code
     * @param userName          user ID
     */
    public void getMellaVex(String GetMellaVex, String languageCode, String userName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        // Same endpoint as getMellaVexByZip. This variant sends IsPreLogin "0" with UserId,
        // while the ZIP variant sends "1" with ZipCode.
        params.put("IsPreLogin", "0");
        params.put("UserId", userName);

        postRequest(GetMellaVex, null, ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetMellaVex", params, false, false);
    }

    /**
     * Fetches payment locations by ZIP code before login.
     *
     * @param GetMellaVex   API name
     * @param languageCode    language code
     * @param postalCode      ZIP code
     */
    public void getMellaVexByZip(String GetMellaVex, String languageCode, String postalCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LanguageCode", languageCode);
        params.put("IsPreLogin", "1");
        params.put("ZipCode", postalCode);


        postRequest(GetMellaVex, null, ScmAppSettings.utilities.getApiBaseUrl() + "Billing/GetMellaVex", params, false, false);
    }

    /**
     * Fetches a token using the stored user name and password.
     *
     * @param GenerateTokenService API name
     */
    public void generateToken(String GenerateTokenService) {
        HashMap<String, Object> params = new HashMap<>();

        // The credentials come from SecureConstant, not from user input. The parameter only names
        // the request.
        SecureConstant obj = SecureConstant.INSTANCE;
        params.put("UserName", obj.getAu());
        params.put("Password", obj.getAp());

        postRequest(GenerateTokenService, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GenerateToken", params, false, false);
    }

    /**
     * Fetches available feature flags for the app.
     *
     * @param GenerateTokenService API name
     * @param apiName               not sent
     */
    public void getSetFeature(String GenerateTokenService, String apiName) {
        HashMap<String, Object> params = new HashMap<>();

        // Every value sent is fixed. The first parameter only tags the request, and apiName is
        // never read.
        params.put("LastUpdatedDate", "");
        params.put("Mode", "0");
        params.put("FeatureId", "0");

        postRequest(GenerateTokenService, null, ScmAppSettings.utilities.getApiBaseUrl() + "userlogin/GetSetFeature", params, false, false);
    }


    /**
     * Fetches application specific labels.
     *
     * @param GenerateTokenService API name
     */
    public void loadApplicationLabels(String GenerateTokenService) {
        HashMap<String, Object> params = new HashMap<>();
        postRequest(GenerateTokenService, null, ScmAppSettings.utilities.getApiBaseUrl() + "Multilingual/LoadApplicationLabels", params, false, false);
    }
    /**
     * Fetches all URL configuration from the backend.
     *
     * @param ApiName   API name
     * @param ignored   not sent
     */
    public void getAllUrlInfo(String ApiName, String ignored) {
        HashMap<String, Object> params = new HashMap<>();
        postRequest(ApiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetAllUrlInfo", params, false, false);
    }

    /**
     * Requests forgot password help.
     *
     * @param apiName       API name
     * @param Email         user Email
     * @param utilityAccountNumber utility account number
     */
    public void getLoginHelp(String apiName, String Email, String utilityAccountNumber) {
        HashMap<String, Object> params = new HashMap<>();
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String Language_code = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        params.put("LanguageCode", Language_code);
        // Key casing and value types differ from getUtilityLoginHelp: "type" against "Type",
        // IsForgotPassword as the integer 1 against the string "0". Each request sends them
        // exactly as written.
        params.put("type", 1);
        params.put("Email", Email);
        params.put("IPAddress", Utils.getLocalIpAddress());
        params.put("IsForgotPassword", 1);
        params.put("IsShow", false);
        params.put("UtilityAccountNumber", utilityAccountNumber);
        params.put("RequestType", 1);

        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetLoginHelp", params, false, false);
    }
    /**
     * Sends a login help request of type 2.
     *
     * @param apiName       API name
     * @param Email         email address
     * @param userId        not sent
     * @param password      not sent
     * @param utilityAccountNumber utility account number
     */
    public void getUtilityLoginHelp(String apiName, String Email, String userId, String password, String utilityAccountNumber) {
        HashMap<String, Object> params = new HashMap<>();

        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String Language_code = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        params.put("LanguageCode", Language_code);
        params.put("Email", Email);
        params.put("IPAddress", Utils.getLocalIpAddress());
        // IsForgotPassword is a string here but an integer in getLoginHelp; it is sent as written.
        params.put("IsForgotPassword", "0");
        params.put("IsShow", false);
        // userId and password are accepted but never put in the map.
        params.put("Type", 2);

        params.put("UtilityAccountNumber", utilityAccountNumber);
        params.put("Reason", "");
        params.put("UtilityId", 0);
        params.put("RequestType", 2);
        postRequest(apiName, null, ScmAppSettings.utilities.getApiBaseUrl() + "UserLogin/GetLoginHelp", params, false, false);
    }

    /**
     * Submits new customer registration to the backend service.
     *
     * @param mNewRegisteService API name
     * @param isUserlogin           customer type
     * @param apiName               request parameters to send
     * @param mobile                not used
     * @param mClient               when not empty, an external login mode is added
     * @param customerType          verification flag
     */
    public void setCustomerRegistration(String mNewRegisteService, String isUserlogin, HashMap<String, Object> apiName, boolean mobile, String mClient, String customerType) {
        ScmAppSettings.ScmUtils scmUtils = ScmAppSettings.utilities;
        // This adds to the caller's own map. Keys set here overwrite any the caller supplied, and
        // the caller still sees them after return.
        apiName.put("IPAddress", scmUtils.getLocalIpAddress());
        // The parameter names do not match the keys: customerType becomes IsVerfication,
        // isUserlogin becomes CustomerType, and apiName is the map itself.
        apiName.put("IsVerfication", customerType);
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String Language_code = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        apiName.put("LanguageCode", Language_code);
        apiName.put("CustomerType", isUserlogin);
        apiName.put("OSType", "Android");
        apiName.put("IsCSRUser", 0);


        // With a non-empty mClient, an empty ExternalLoginId and LoginMode "1" are added.
        // Otherwise the caller's own values for these keys are left untouched.
        if (mClient != null && mClient.length() > 0) {
            apiName.put("ExternalLoginId", "");
            apiName.put("LoginMode", "1");
        }


        // The map sent here is the caller's map, with the additions made above.
        postRequest(mNewRegisteService, null,
                scmUtils.getApiBaseUrl() + "Registration/SetCustomerRegistration", apiName, false, false);

    }
    /**
     * Validates customer data for single page registration.
     *
     * @param ValidateRegistration      service name
     * @param isUserLogin          customer type
     * @param apiName         request parameters to send
     * @param isJSON not used
     * @param mClient            when not empty, an external login mode is added
     * @param mRequestData            verification flag
     */
    public void validateSinglePageRegistration(String ValidateRegistration, String isUserLogin,
                                               HashMap<String, Object> apiName, boolean isJSON,
                                               String mClient, String mRequestData) {
        ScmAppSettings.ScmUtils scmUtils = ScmAppSettings.utilities;
        // Adds the same keys as setCustomerRegistration to the caller's map; mRequestData becomes
        // IsVerfication.
        apiName.put("IPAddress", scmUtils.getLocalIpAddress());
        apiName.put("IsVerfication", mRequestData);
        SharedprefStorage sharedPreferencesStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
        String Language_code = sharedPreferencesStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        apiName.put("LanguageCode", Language_code);
        apiName.put("CustomerType", isUserLogin);
        apiName.put("OSType", "Android");
        apiName.put("IsCSRUser", 0);
        // Same rule as registration: the external-login keys are added only when mClient is
        // non-empty.
        if (mClient != null && mClient.length() > 0) {
            apiName.put("ExternalLoginId", "");
            apiName.put("LoginMode", "1");
        }

        postRequest(ValidateRegistration, null,
                scmUtils.getApiBaseUrl() + "Registration/ValidateSinglePageRegistration", apiName, false, false);

    }

}
