/*
 * Holds one ScmUtils object, which callers reach through several static fields and a few static
 * pass-throughs at the end of the class. Every server address is rebuilt on each call from a root
 * that can change at runtime, while the key getters return fixed preference names, several of
 * which deliberately share one string and so one stored entry. The mutable session fields live
 * only in that one object. init must run before getAppName and getDateLabel give non-empty
 * results, while the pixel conversion falls back to GlobalAccess's application context when init
 * has not run.
 */
package com.solsavo.scm_mobile.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solsavo.room.db.ScmDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util.AppLog;
import app.util.Utils;

/**
 * App-wide settings: the names of the stored preferences and intent extras, the server addresses,
 * fixed values (database name, permissions, request codes) and a few shared UI helpers.
 * <p>
 * All members live in {@link ScmUtils}; {@code utilities}, {@code Companion}, {@code instance},
 * {@code INSTANCE}, {@code Utilities} and {@code Keys} are the one shared object under the names
 * the callers use. The static members at the end serve the callers that use the class directly.
 * <p>
 * The server addresses all hang off one root, set with {@link #setServerRoot(String)} or the
 * system property {@code scm.serverRoot} (the tree names no host of its own).
 */
public class ScmAppSettings {

    /**
     * The static key constants at the end of the class read this field while the class
     * initializes; this works only because this declaration comes first in the text.
     */
    public static final ScmUtils utilities = new ScmUtils();
    /**
     * All five aliases hold the same reference, so state set through one, e.g. setPendingLabel, is
     * seen through every other.
     */
    public static final ScmUtils Companion = utilities;
    public static final ScmUtils instance = utilities;
    public static final ScmUtils INSTANCE = utilities;
    public static final ScmUtils Utilities = utilities;
    public static final ScmUtils Keys = utilities;

    /**
     * This is null until setServerRoot runs, and getServerRoot then falls back to the system
     * property. Addresses are built on every call, so a change affects the next URL built but not
     * URLs a caller already holds.
     */
    private static String serverRoot;
    /**
     * Starts as an empty array, so readers never see null before setCertificatePins runs.
     */
    private static String[] certificatePins = new String[0];

    /**
     * Points every server address at one root, e.g. "http://127.0.0.1:8080/" (ends with "/").
     */
    public static void setServerRoot(String root) {
        serverRoot = root;
    }

    /** The root set by setServerRoot, else the system property scm.serverRoot, else "". */
    public static String getServerRoot() {
        // The property is read again on each call, so it can be set any time before the first
        // request. When neither the root nor the property is set, every address becomes a bare
        // path such as "api/".
        return serverRoot != null ? serverRoot : System.getProperty("scm.serverRoot", "");
    }

    /**
     * Certificate pins accepted by RequestHandler for https replies; none by default.
     */
    public static void setCertificatePins(String... pins) {
        // A null array, e.g. setCertificatePins((String[]) null), becomes an empty array, so
        // getStringListValues never returns null. Calling it with no arguments also gives an empty
        // array. A given array is stored as it is.
        certificatePins = pins == null ? new String[0] : pins;
    }

    /**
     * The single object behind every alias. Its constructor is private, so instances come only
     * from ScmAppSettings, which creates just the one held in utilities.
     */
    public static final class ScmUtils {

        /**
         * Holds the application context after init and null before it; context() falls back to
         * GlobalAccess while this is null.
         */
        private Context context;
        /**
         * Every String field starts as "". The setters of the labels, addresses, e-mail, mobile
         * number and holder name map null to "", while setUserName, setDashboardLoaded,
         * setMonthOrder, setPaymentMode and setPendingPaymentValue store null as given.
         */
        private String pendingLabel = "";
        private String pendingTitle = "";
        private Object currentUser;
        private String userName = "";
        private String dashboardLoaded = "";
        private String monthOrder = "";
        /**
         * Written by setDisplayMode rather than by a setter named after the field, and read back
         * by getItemWidth.
         */
        private int itemWidth = 0;
        private int tabIndex = 0;
        private String paymentMode = "";
        private String pendingPaymentValue = "";
        private Object selectedAccount;
        private Object selectedCity;
        private Object selectedCountry;
        private Object selectedState;
        private String fullAddress = "";
        private String userAddress = "";
        private String secondaryEmail = "";
        private String secondaryAddress = "";
        private String mobileNumber = "";
        private String holderName = "";

        private ScmUtils() {
        }

        /**
         * Keeps the application context for the values read from the package (name, version).
         */
        public void init(Context context) {
            // A null context is ignored and any earlier context stays. Only the application
            // context is kept, so no activity is held after it finishes.
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        // ---------------------------------------------------------------------------------
        // Server addresses (see setServerRoot)
        // ---------------------------------------------------------------------------------

        public String getApiBaseUrl() {
            return getServerRoot() + "api/";
        }

        public String getPortalUrl() {
            // getPortalBaseUrl, getServiceBaseUrl and getBaseUrl all return this same address, so
            // changing this suffix moves all four.
            return getServerRoot() + "portal/";
        }

        public String getPortalBaseUrl() {
            return getPortalUrl();
        }

        public String getServiceBaseUrl() {
            return getPortalUrl();
        }

        public String getBaseUrl() {
            return getPortalUrl();
        }

        public String getServerBaseUrl() {
            // This and the bases below it are the root plus one fixed folder each, so they differ
            // only in that suffix and all follow setServerRoot.
            return getServerRoot() + "server/";
        }

        public String getPaymentApiUrl() {
            return getServerRoot() + "payment/";
        }

        public String getBillingApiUrl() {
            return getServerRoot() + "billing/";
        }

        /** Base of the customer-information (CIS) service the bill screen reads first. */
        public String getCisApiUrl() {
            return getServerRoot() + "cis/";
        }

        /** The host of the utility-run thermostats the MAC-address screen reads and commands (TStatAppCtl/...). */
        public String getThermostatHostUrl() {
            return getServerRoot() + "tstat/";
        }

        public String getCoreApiUrl() {
            return getServerRoot() + "core/";
        }

        /** The reverse-geocoding service (coordinates to postal codes) the payment-location list asks. */
        public String getGeocodeApiUrl() {
            // Ends in the query name "latlng=", so a caller appends the coordinates directly, e.g.
            // "12.3,45.6", with no extra separator.
            return getServerRoot() + "maps/api/geocode/json?latlng=";
        }

        public String getCcfSuffix() {
            return getServerRoot() + "ccf/";
        }

        public String getWebsiteUrl() {
            return getServerRoot() + "website/";
        }

        /**
         * Base of the marketplace (shopping) endpoints.
         */
        public String getBlankString() {
            return getServerRoot() + "market/";
        }

        public String[] getStringListValues() {
            // Returns the array held by setCertificatePins itself, which is empty unless pins were
            // set.
            return certificatePins;
        }

        // ---------------------------------------------------------------------------------
        // Fixed values
        // ---------------------------------------------------------------------------------

        public String getDatabaseName() {
            // The database, labels file and both preference stores are found by these names, so
            // changing one points the app at a different file and the data under the old name is
            // no longer read.
            return "susscmdb.db";
        }

        public String getLabelsFileName() {
            return "labels.json";
        }

        public String getSharedPrefName() {
            return "scm_prefs";
        }

        /**
         * This name differs from getSharedPrefName, so the plain and the secure store are two
         * separate files.
         */
        public String getSecureSharedPrefName() {
            return "scm_secure_prefs";
        }

        public String getAppName() {
            // Without init there is no context to ask, so the result is "" rather than an
            // exception.
            if (context == null) {
                return "";
            }
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }

        public String getVersionLabel() {
            try {
                // Starts with a space so it can follow the app name directly. Before init the
                // context is null, and the resulting NullPointerException is caught like a missing
                // package, giving "".
                return " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }

        public String getDateLabel() {
            return context == null ? "" : Utils.getBuildDate(context);
        }

        public String getEnvironmentType() {
            return "Test";
        }

        public String getAppType() {
            return "AppType";
        }

        /**
         * Client credentials of the thermostat service; they are not part of the tree.
         */
        public String getClientId() {
            return "";
        }

        public String getClientSecret() {
            return "";
        }

        /**
         * Ends with a space so the search text can be appended directly, e.g. "No matches found
         * for: oak".
         */
        public String getNoMatchesMessage() {
            return "No matches found for: ";
        }

        /**
         * Used as the single button text of showAlertDialog(Context, String) and of
         * showHtmlMessageDialog.
         */
        public String getOkLabel() {
            return "OK";
        }

        public String getNullString() {
            return "AuditToken";
        }

        /**
         * Returns the same "EmailId" entry name as getEmailIdKey.
         */
        public String getMkPEmailId() {
            return getEmailIdKey();
        }

        public String getTenValue() {
            return "10";
        }

        public String getFiftyValue() {
            return "50";
        }

        public int getFlagOne() {
            return 1;
        }

        public int getStatusOne() {
            return 1;
        }

        public long getMaxFileSizeMb() {
            // Counted in megabytes, not bytes, so a caller comparing a file's byte length must
            // convert first.
            return 10;
        }

        public long getRequestTimeoutMs() {
            // 30000 milliseconds, which is 30 seconds.
            return 30000L;
        }

        public double getDefaultLatitude() {
            // With a longitude of 0.0 as well, a caller cannot tell this default from a real
            // reading at 0,0.
            return 0.0;
        }

        public double getDefaultLongitude() {
            return 0.0;
        }

        /** The payment API mode: "2" sends the full tokenized-payment body (account, method, amount). */
        public String getLanguageValue() {
            return "2";
        }

        /** The chat page's address (ChatActivity's WebViewFragment): the utility's web chat on its website. */
        public String getPendingTransaction() {
            return getWebsiteUrl() + "Chat";
        }

        public String getTermsAndConditionsHtml() {
            return "";
        }

        public String getCameraPermission() {
            return Manifest.permission.CAMERA;
        }

        public String getFineLocationPermission() {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }

        /**
         * Returns the same permission as getFineLocationPermission, so the two names are
         * interchangeable.
         */
        public String getLocationPermission() {
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }

        public String getPostNotificationsPermission() {
            return Manifest.permission.POST_NOTIFICATIONS;
        }

        public String getReadMediaImagesPermission() {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }

        public String getReadMediaVideoPermission() {
            return Manifest.permission.READ_MEDIA_VIDEO;
        }

        public String getReadMediaVisualPermission() {
            return Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
        }

        public String getReadStoragePermission() {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        public String getWriteStoragePermission() {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        /**
         * The two Base64 parts CipherHelper XORs into its key. The key itself is not part of the
         * tree, so both parts are empty.
         */
        public String[] buildSecureKeyParts() {
            return new CipherHelper().encodeKeyParts("");
        }

        // ---------------------------------------------------------------------------------
        // Names of stored preferences and extras
        // ---------------------------------------------------------------------------------

        /** The language code; also read under the market-place, error-message, setting and language names. */
        public String getLanguageCodeKey() {
            return "LanguageCode";
        }

        /**
         * Returns the same string as getLanguageCodeKey, so a value stored under this name
         * overwrites the language code.
         */
        public String getMarketPlaceEmailKey() {
            return getLanguageCodeKey();
        }

        /**
         * Same "LanguageCode" entry; writing an error message here would replace the language
         * code.
         */
        public String getErrorMessageKey() {
            return getLanguageCodeKey();
        }

        public String getSettingKey() {
            return getLanguageCodeKey();
        }

        public String getLanguageKey() {
            return getLanguageCodeKey();
        }

        /** The login token, saved by Utils.saveLoginToken; the "session token" is the same entry. */
        public String getLoginTokenKey() {
            return "LoginToken";
        }

        /**
         * Same "LoginToken" entry, so clearing the session token also clears the login token.
         */
        public String getSessionTokenKey() {
            return getLoginTokenKey();
        }

        /** The role id, read back by GlobalAccess.isAllowed as the session code. */
        public String getRoleIdKey() {
            return "sessioncode";
        }

        public String getSessionCodeKey() {
            // Same "sessioncode" entry as getRoleIdKey.
            return getRoleIdKey();
        }

        /** The account number; the pref and the plain name are one entry. */
        public String getAccountNumberPrefKey() {
            return "AccountNumber";
        }

        public String getAccountNumberKey() {
            // Returns the same string as getAccountNumberPrefKey; getSavedUnitKey and
            // getAccountHolderName also resolve to it.
            return getAccountNumberPrefKey();
        }

        /**
         * Returns the name of the account-number entry, not of a holder name. The holder name set
         * by setAccountHolderName lives only in the holderName field.
         */
        public String getAccountHolderName() {
            return getAccountNumberPrefKey();
        }

        public String getCityKey() {
            return "City";
        }

        /**
         * City, state and country each have a second getter that returns the same entry name, e.g.
         * getCityNameKey and getCityKey both give "City".
         */
        public String getCityNameKey() {
            return getCityKey();
        }

        public String getStateKey() {
            return "State";
        }

        public String getStateCodeKey() {
            return getStateKey();
        }

        public String getCountryKey() {
            return "Country";
        }

        public String getCountryNameKey() {
            return getCountryKey();
        }

        public String getDefaultAccountNumberKey() {
            return "default_account_number";
        }

        public String getUserPropertyKey() {
            return "userpropertyobj";
        }

        public String getScreenResolutionKey() {
            return "ScreenResolution";
        }

        /**
         * Most of these getters return their own name without "get" and "Key". The exceptions are
         * getRegIdKey, which returns "regID", getNumericSettingKey, which returns "CustomerType",
         * and the getters that delegate to another one. Two getters that return the same string
         * read and write one entry.
         */
        public String getAboutMyHomeTemplateIdKey() { return "AboutMyHomeTemplateId"; }
        public String getAccountIdKey() { return "AccountId"; }
        public String getAccountNumberIsNumericKey() { return "AccountNumberIsNumeric"; }
        public String getAddressKey() { return "Address"; }
        public String getAlternateEmailKey() { return "AlternateEmail"; }
        public String getApiRequestKey() { return "ApiRequest"; }
        public String getAuthTokenKey() { return "AuthToken"; }
        public String getBuildInstalledKey() { return "BuildInstalled"; }
        public String getButtonColorKey() { return "ButtonColor"; }
        public String getClosedAccountKey() { return "ClosedAccount"; }
        public String getConfigValueKey() { return "ConfigValue"; }
        public String getConfirmPasswordLabelKey() { return "ConfirmPasswordLabel"; }
        public String getCustomerIdKey() { return "CustomerId"; }
        public String getCustomerNameKey() { return "CustomerName"; }
        public String getCustomerNumberKey() { return "CustomerNumber"; }
        public String getCustomerTypeDescKey() { return "CustomerTypeDesc"; }
        /**
         * getNumericSettingKey returns the same "CustomerType" string, so both names refer to one
         * entry.
         */
        public String getCustomerTypeKey() { return "CustomerType"; }
        public String getDashboardLoadedKey() { return "DashboardLoaded"; }
        public String getDashboardViewKey() { return "DashboardView"; }
        public String getDateKey() { return "Date"; }
        public String getDefaultAddressKey() { return "DefaultAddress"; }
        public String getDefaultOrderKey() { return "DefaultOrder"; }
        public String getDefaultPackageKey() { return "DefaultPackage"; }
        public String getDemandResponseEnabledKey() { return "DemandResponseEnabled"; }
        /**
         * Also returned by getMkPEmailId.
         */
        public String getEmailIdKey() { return "EmailId"; }
        public String getEmailKey() { return "Email"; }
        public String getEvPlanDetailKey() { return "EvPlanDetail"; }
        public String getExternalFbIdKey() { return "ExternalFbId"; }
        /** One entry with getGasRateLinkKey (the sign-in stores the account's gas rate page there). */
        public String getExternalGasRateLinkKey() { return getGasRateLinkKey(); }
        public String getExternalLinkKey() { return "ExternalLink"; }
        public String getExternalLinkTypeKey() { return "ExternalLinkType"; }
        public String getExternalPaymentKey() { return "ExternalPayment"; }
        public String getExternalPaymentLinkKey() { return "ExternalPaymentLink"; }
        public String getExternalPaymentUrlKey() { return "ExternalPaymentUrl"; }
        /** One entry with getPowerRateLinkKey (the sign-in stores the account's power rate page there). */
        public String getExternalPowerRateLinkKey() { return getPowerRateLinkKey(); }
        public String getExternalWaterRateLinkKey() { return "ExternalWaterRateLink"; }
        public String getFromDateKey() { return "FromDate"; }
        public String getGasRateLinkKey() { return "GasRateLink"; }
        public String getHidePayNowKey() { return "HidePayNow"; }
        public String getHideShowDateKey() { return "HideShowDate"; }
        public String getHideShowKey() { return "HideShow"; }
        public String getHolderNameKey() { return "HolderName"; }
        public String getHomeInfoKey() { return "HomeInfo"; }
        public String getIsAboutHomeOpenedKey() { return "IsAboutHomeOpened"; }
        public String getIsAlreadyLoggedKey() { return "IsAlreadyLogged"; }
        public String getIsClosedAccountKey() { return "IsClosedAccount"; }
        public String getIsExternalPaymentLinkKey() { return "IsExternalPaymentLink"; }
        public String getIsExternalPowerRateLinkKey() { return "IsExternalPowerRateLink"; }
        public String getIsHomeInfoKey() { return "IsHomeInfo"; }
        public String getIsPreLoginKey() { return "IsPreLogin"; }
        public String getJsonObjectKey() { return "JsonObject"; }
        public String getLabelsDateKey() { return "LabelsDate"; }
        /**
         * SettingFragment stores the view mode chosen on the view mode screen under this entry and
         * shows that value on its row.
         */
        public String getLandscapeGraphKey() { return "LandscapeGraph"; }
        public String getLastUpdateKey() { return "LastUpdate"; }
        public String getLatitudeKey() { return "Latitude"; }
        public String getLatitudeValueKey() { return "LatitudeValue"; }
        public String getLocationLookupKey() { return "LocationLookup"; }
        public String getLocationPreferenceKey() { return "LocationPreference"; }
        /**
         * Same entry as getLocationPreferenceKey, under a name without "get".
         */
        public String locationPreferenceKey() { return getLocationPreferenceKey(); }
        public String getLoginDataKey() { return "LoginData"; }
        public String getLoginIdKey() { return "LoginId"; }
        public String getLoginIdTwoKey() { return "LoginIdTwo"; }
        public String getLongitudeKey() { return "Longitude"; }
        public String getMaintenanceDateKey() { return "MaintenanceDate"; }
        public String getMaintenanceUpdatedDateKey() { return "MaintenanceUpdatedDate"; }
        public String getMessageKey() { return "Message"; }
        public String getMessageTitleKey() { return "MessageTitle"; }
        /**
         * Also the entry behind getModuleSettingsKey; splitToList turns its stored value, e.g.
         * "E,G,W", into a list.
         */
        public String getMeterTypeKey() { return "MeterType"; }
        public String getModernUiKey() { return "ModernUi"; }
        /** The account's service modules (E, W, G, PV): one entry with getMeterTypeKey, which the login stores. */
        public String getModuleSettingsKey() { return getMeterTypeKey(); }
        /** The user id: the usage requests send it after the meter type (one entry with getUserIdKey). */
        public String getMultiMeterKey() { return getUserIdKey(); }
        public String getMultilingualUpdateKey() { return "MultilingualUpdate"; }
        public String getNumericSettingKey() { return "CustomerType"; } // the customer type (1 residential): what its readers compare
        public String getOffsetFlagKey() { return "OffsetFlag"; }
        public String getOffsetKey() { return "Offset"; }
        public String getPasswordKey() { return "Password"; }
        public String getPasswordTwoKey() { return "PasswordTwo"; }
        public String getPayTypeKey() { return "PayType"; }
        public String getPaymentApiUrlKey() { return "PaymentApiUrl"; }
        public String getPaymentLinkValueKey() { return "PaymentLinkValue"; }
        public String getPaymentModeHighDueKey() { return "PaymentModeHighDue"; }
        public String getPaymentModeLowDueKey() { return "PaymentModeLowDue"; }
        public String getPaymentStatusKey() { return "PaymentStatus"; }
        public String getPaymentTokenKey() { return getUtilityAccountNumberKey(); } // the payment processor's externalId (PaymentUpdateFragment); nothing wrote "PaymentToken"
        /** The PDF viewer's path and title extras: one entry each with the keys PDFViewAct reads. */
        public String getPdfPathKey() { return getWebUrlKey(); }
        /**
         * Same "Title" entry as getTitleKey, so the PDF title and a plain title extra share one
         * name.
         */
        public String getPdfTitleKey() { return getTitleKey(); }
        public String getPlayStoreUrlKey() { return "PlayStoreUrl"; }
        /** The account's billing mode ("1" billed, "0" not), GlobalAccess.getSavedUserId. */
        public String getBillingModeKey() { return "BillingMode"; }
        public String getPostalCodeKey() { return "PostalCode"; }
        public String getPowerRateLinkKey() { return "PowerRateLink"; }
        public String getPreLoginTokenKey() { return "PreLoginToken"; }
        /** The push (Firebase) token FCMNotificationIntentService.onNewToken keeps; the login sends it as its regID/Deviceid. */
        public String getRegIdKey() { return "regID"; }
        public String getPrefValueKey() { return "PrefValue"; }
        public String getPreferenceKey() { return "Preference"; }
        public String getReadOnlyKey() { return "ReadOnly"; }
        public String getRememberMeKey() { return "RememberMe"; }
        public String getRememberedPasswordKey() { return "RememberedPassword"; }
        public String getRememberedUserNameKey() { return "RememberedUserName"; }
        /** The account number the usage requests send first (one entry with getAccountNumberPrefKey). */
        public String getSavedUnitKey() { return getAccountNumberPrefKey(); }
        public String getSecondaryEmailKey() { return "SecondaryEmail"; }
        public String getSecondaryUserKey() { return "SecondaryUser"; }
        public String getSelectedModulesKey() { return "SelectedModules"; }
        public String getSessionIdKey() { return "SessionId"; }
        public String getSessionKey() { return "Session"; }
        public String getSettingsTouchEnabledKey() { return "SettingsTouchEnabled"; }
        public String getShowHcfFlagKey() { return "ShowHcfFlag"; }
        public String getStateNameKey() { return "StateName"; }
        public String getStatusCodeKey() { return "StatusCode"; }
        public String getStatusFlagKey() { return "StatusFlag"; }
        public String getThemeColorKey() { return "ThemeColor"; }
        public String getTitleKey() { return "Title"; }
        public String getToDateKey() { return "ToDate"; }
        public String getTouchEnabledKey() { return "TouchEnabled"; }
        public String getTransactionDateKey() { return "TransactionDate"; }
        public String getUserConfigKey() { return "UserConfig"; }
        public String getUserDataSavedKey() { return "UserDataSaved"; }
        /**
         * SettingFragment reads the e-mail contact from this entry and writes it back when the
         * notification screen returns with EMAIL switched on.
         */
        public String getUserEmailKey() { return "UserEmail"; }
        /**
         * Also reached through getMultiMeterKey. SettingFragment sends this entry's value as the
         * user id of the notification preference calls.
         */
        public String getUserIdKey() { return "UserId"; }
        public String getUserNameKey() { return "UserName"; }
        public String getUserTokenKey() { return "UserToken"; }
        public String getUserValueKey() { return "UserValue"; }
        /**
         * Also the entry behind getPaymentTokenKey.
         */
        public String getUtilityAccountNumberKey() { return "UtilityAccountNumber"; }
        public String getUtilityIdKey() { return "UtilityId"; }
        public String getUtilityKey() { return "Utility"; }
        public String getValidationDateKey() { return "ValidationDate"; }
        public String getVersionStatusKey() { return "VersionStatus"; }
        /**
         * Also the PDF path entry (getPdfPathKey); getTitleKey serves the PDF title in the same
         * way.
         */
        public String getWebUrlKey() { return "WebUrl"; }
        public String getZipCodeKey() { return "ZipCode"; }

        // ---------------------------------------------------------------------------------
        // State kept for the running app
        // ---------------------------------------------------------------------------------

        /** Class name of the screen last resumed (BaseActivity's screen audit). */
        public String getPendingLabel() {
            return pendingLabel;
        }

        public void setPendingLabel(String pendingLabel) {
            // Null becomes "", so readers can compare the label without a null check.
            this.pendingLabel = pendingLabel == null ? "" : pendingLabel;
        }

        /** Class name of the screen last paused. */
        public String getPendingTitle() {
            return pendingTitle;
        }

        public void setPendingTitle(String pendingTitle) {
            this.pendingTitle = pendingTitle == null ? "" : pendingTitle;
        }

        public void setCurrentUser(Object currentUser) {
            this.currentUser = currentUser;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDashboardLoaded() {
            // Kept in memory only; this class never copies it to or from the stored
            // DashboardLoaded entry.
            return dashboardLoaded;
        }

        public void setDashboardLoaded(String dashboardLoaded) {
            this.dashboardLoaded = dashboardLoaded;
        }

        public String getMonthOrder() {
            return monthOrder;
        }

        public void setMonthOrder(String monthOrder) {
            this.monthOrder = monthOrder;
        }

        /** Width of a dashboard tile set by the dashboard; 0 until set. */
        public int getItemWidth() {
            return itemWidth;
        }

        public void setDisplayMode(int itemWidth) {
            // Stores the tile width that getItemWidth returns, e.g. setDisplayMode(320) then
            // getItemWidth() gives 320.
            this.itemWidth = itemWidth;
        }

        public void setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public void setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
        }

        public String getPendingPaymentValue() {
            return pendingPaymentValue;
        }

        public void setPendingPaymentValue(String pendingPaymentValue) {
            this.pendingPaymentValue = pendingPaymentValue;
        }

        public void setSelectedAccount(Object selectedAccount) {
            this.selectedAccount = selectedAccount;
        }

        public void setSelectedCity(Object selectedCity) {
            this.selectedCity = selectedCity;
        }

        public void setSelectedCountry(Object selectedCountry) {
            this.selectedCountry = selectedCountry;
        }

        public void setSelectedState(Object selectedState) {
            this.selectedState = selectedState;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress == null ? "" : fullAddress;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(String userAddress) {
            this.userAddress = userAddress == null ? "" : userAddress;
        }

        public String getSecondaryEmail() {
            return secondaryEmail;
        }

        public void setSecondaryEmail(String secondaryEmail) {
            this.secondaryEmail = secondaryEmail == null ? "" : secondaryEmail;
        }

        public String getSecondaryAddress() {
            return secondaryAddress;
        }

        public void setSecondaryAddress(String secondaryAddress) {
            this.secondaryAddress = secondaryAddress == null ? "" : secondaryAddress;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber == null ? "" : mobileNumber;
        }

        public void setAccountHolderName(String holderName) {
            this.holderName = holderName == null ? "" : holderName;
        }

        // ---------------------------------------------------------------------------------
        // Text and input helpers
        // ---------------------------------------------------------------------------------

        public String toTitleCase(String text) {
            // Delegates to Utils; PrefKey's toDisplayText reaches this method through the
            // Companion alias.
            return Utils.toTitleCase(text);
        }

        public String formatPhoneNumber(String phoneNumber) {
            // Delegates to Utils.formatPhoneNumber, which holds the formatting rules.
            return Utils.formatPhoneNumber(phoneNumber);
        }

        public String formatAmount(String amount) {
            // Always asks Utils.formatDecimal for two decimal places.
            return Utils.formatDecimal(amount, 2);
        }

        /** A string of the given number of random digits. */
        public String generateRandomNumber(int length) {
            // Each digit is 0 to 9, so leading zeros are possible, e.g. length 4 may give "0371".
            // Length 0 gives "", and a negative length throws from the StringBuilder constructor.
            Random random = new Random();
            StringBuilder builder = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                builder.append(random.nextInt(10));
            }
            return builder.toString();
        }

        /** Comma-separated values, e.g. the stored meter types "E,G,W", as a list. */
        public List<String> splitToList(String value) {
            List<String> list = new ArrayList<>();
            // Null or blank input yields an empty, modifiable list rather than null.
            if (value == null || value.trim().isEmpty()) {
                return list;
            }
            // Splits on commas only, trims each part and drops empty parts, e.g. " E, ,G " gives
            // [E, G].
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
            return list;
        }

        public List<String> parseServiceTypes(String value) {
            // Same parsing as splitToList.
            return splitToList(value);
        }

        /** True when the list is missing or empty (nothing is restricted) or holds the value. */
        public boolean isEmptyOrContains(List<?> list, String value) {
            // An empty list counts as a match: isEmptyOrContains([], "E") is true, while
            // isEmptyOrContains(["G"], "E") is false.
            return list == null || list.isEmpty() || list.contains(value);
        }

        /** True when the text is blank or a number that is only zeros ("0000"): no real account, phone or ZIP. */
        public boolean isBlankNumeric(String text) {
            // The pattern is applied after trimming, so "0000" and " 0 " count as blank, while
            // "0010" does not, because every character must be a zero.
            return text == null || text.trim().isEmpty() || text.trim().matches("0+");
        }

        public boolean isAllDigits(String text) {
            // "" is false, because + needs at least one digit; only ASCII 0 to 9 pass.
            return text != null && text.matches("[0-9]+");
        }

        public boolean containsSpecialCharacters(String text) {
            // Any character other than an ASCII letter, a digit or a space counts, e.g. "a-b" or
            // an accented letter. The empty string has none.
            return text != null && !text.matches("[A-Za-z0-9 ]*");
        }

        /** True for a number made of one repeated digit, e.g. "0000000000". */
        public boolean hasInvalidPhonePattern(String digits) {
            // The backreference \1 makes every digit equal the first one, so a single digit such
            // as "5" also matches; "" does not.
            return digits != null && digits.matches("(\\d)\\1*");
        }

        public boolean isValidPhoneNumber(String digits) {
            // Exactly ten ASCII digits with no separators, so a number written with dashes or
            // spaces fails.
            return digits != null && digits.matches("[0-9]{10}");
        }

        public boolean isValidPhoneNumber(String digits, int expectedLength) {
            // isAllDigits rejects null and "" before length is read, so there is no
            // NullPointerException, and an expectedLength of 0 never matches.
            return isAllDigits(digits) && digits.length() == expectedLength;
        }

        /**
         * Limits the field to maxLength characters and sets its input type (1 text, 2 number,
         * 3 phone, other values e-mail); fieldName names the field in the log.
         */
        public void applyInputFilter(EditText editText, int maxLength, int type, String fieldName) {
            // Replaces any filters already on the field, such as a MaxLengthFilter set earlier,
            // with this length filter alone.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            switch (type) {
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    // Any type other than 1, 2 or 3, including 0, lands here.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
            }
            AppLog.debug("ScmAppSettings", "input filter " + fieldName + " max " + maxLength + " type " + type);
        }

        public void configureInputField(EditText editText, int maxLength, int type, String fieldName) {
            applyInputFilter(editText, maxLength, type, fieldName);
        }

        /** Label text for the key in the language, followed by the suffix. */
        public String localizeWithSuffix(Context context, ScmDBHelper dbHelper, String languageCode, String key, String suffix) {
            // The suffix is appended directly, e.g. label "Amount" with suffix ":" gives
            // "Amount:".
            return dbHelper.getConfigValue(key, languageCode) + suffix;
        }

        /** Writes a long message to the log in parts the log accepts. */
        public void logLongResponse(String tag, String message) {
            // A null message logs nothing.
            if (message == null) {
                return;
            }
            // Logs in steps of 4000 characters: a 9000-character message goes out as 0-3999,
            // 4000-7999 and 8000-8999, and Math.min keeps the last end inside the string.
            for (int start = 0; start < message.length(); start += 4000) {
                AppLog.debug(tag, message.substring(start, Math.min(message.length(), start + 4000)));
            }
        }

        public String getLocalIpAddress() {
            return Utils.getLocalIpAddress();
        }

        // ---------------------------------------------------------------------------------
        // Views and dialogs
        // ---------------------------------------------------------------------------------

        public int dpToPixels(int unit, float value) {
            // The unit is a TypedValue constant such as COMPLEX_UNIT_DIP, and the cast truncates:
            // 1.5 dp at density 2.0 gives 3, but 1.3 dp gives 2 (2.6 cut down). The display
            // metrics come through context(), so this works before init.
            return (int) TypedValue.applyDimension(unit, value, context().getResources().getDisplayMetrics());
        }

        public int applyDimension(int unit, float value) {
            return dpToPixels(unit, value);
        }

        public int toPixels(int unit, float value) {
            return dpToPixels(unit, value);
        }

        public View createTitleView(Context context, String title) {
            return Utils.createStyledTextView(context, title);
        }

        public String buildDateTitle(Context context, String languageCode) {
            return Utils.getBuildDate(context);
        }

        public void showAlertDialog(Context context, String title, String message, int buttonCount, String positiveText, String negativeText) {
            SCMUtils.showAlertDialog(context, title, message, buttonCount, positiveText, negativeText);
        }

        public void showAlertDialog(Context context, String message) {
            // No title, one button labelled by getOkLabel. showMessageDialog, showMessage,
            // showAlert and showHelp all end here, and SettingFragment uses that path to report a
            // failed preference save.
            SCMUtils.showAlertDialog(context, "", message, 1, getOkLabel(), "");
        }

        public void showMessageDialog(Context context, String message) {
            showAlertDialog(context, message);
        }

        public void showMessage(Context context, String message) {
            showAlertDialog(context, message);
        }

        public void showAlert(Context context, String message) {
            showAlertDialog(context, message);
        }

        public void showHelp(Context context, String helpText) {
            showAlertDialog(context, helpText);
        }

        public void showHtmlMessageDialog(Context context, CharSequence html) {
            // A String is parsed as HTML by Html.fromHtml. Any other CharSequence, such as an
            // already styled Spanned, is shown as it is.
            new AlertDialog.Builder(context)
                    .setMessage(html instanceof String ? Html.fromHtml((String) html) : html)
                    .setPositiveButton(getOkLabel(), null)
                    .show();
        }

        public void showLoadingIfNeeded(Context context) {
            LoadingDialog.showLoading(context);
        }

        public void loadImageWithPicasso(Context context, String url, ProgressBar progressBar, ImageView imageView) {
            Utils.loadImageWithProgress(context, url, progressBar, imageView);
        }

        public void loadImage(Context context, String url, ProgressBar progressBar, ImageView imageView) {
            Utils.loadImageWithProgress(context, url, progressBar, imageView);
        }

        /** Opens the share sheet with the title, text and link; channel names the target (e-mail, facebook, ...). */
        public void shareContent(Activity activity, String title, String description, String link, String channel) {
            // Sends as plain text with the title as the subject. The link goes on its own line
            // after the description, and a null or empty link adds nothing. The channel text
            // becomes the chooser's title.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, description + (link == null || link.isEmpty() ? "" : "\n" + link));
            activity.startActivity(Intent.createChooser(intent, channel));
        }

        // ---------------------------------------------------------------------------------
        // Soft keyboard
        // ---------------------------------------------------------------------------------

        public void hideKeyboard(Activity activity) {
            // A null activity is ignored. setPendingTitle(Activity), configureActivity,
            // handleBackPress, initActivity and prepareForNavigation only hide the keyboard, and
            // they do it through this method.
            if (activity != null) {
                Utils.hideKeyboard(activity);
            }
        }

        public void hideSoftKeyboard(Activity activity) {
            hideKeyboard(activity);
        }

        /**
         * This overload shares its name with setPendingTitle(String), so a call with a bare null
         * does not compile and must cast to pick one.
         */
        public void setPendingTitle(Activity activity) {
            hideKeyboard(activity);
        }

        public void configureActivity(Activity activity) {
            hideKeyboard(activity);
        }

        public void handleBackPress(Activity activity) {
            hideKeyboard(activity);
        }

        public void initActivity(Activity activity) {
            hideKeyboard(activity);
        }

        public void prepareForNavigation(Activity activity) {
            hideKeyboard(activity);
        }

        public void hideDialogKeyboard(Context context, Dialog dialog) {
            // Does nothing when the dialog or its window is missing; otherwise it hides the
            // keyboard using the token of the dialog's own decor view.
            if (dialog != null && dialog.getWindow() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        public void showKeyboard(Activity activity) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles, so calling this while the keyboard is already shown hides
            // it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        public void toggleKeyboard(Activity activity) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, 0);
        }

        private Context context() {
            // Falls back to GlobalAccess's application context when init never ran or got only
            // null.
            return context != null ? context : GlobalAccess.getInstance().getApplicationContext();
        }
    }

    // -------------------------------------------------------------------------------------
    // The same members for callers that use the class directly
    // -------------------------------------------------------------------------------------

    public static final String APP_TYPE_KEY = utilities.getAppType();
    /**
     * Copies taken once when the class loads. The getters return fixed strings, so these always
     * equal the instance getters' results.
     */
    public static final String accountNumberKey = utilities.getAccountNumberKey();
    public static final String languageCodeKey = utilities.getLanguageCodeKey();
    public static final String loginTokenKey = utilities.getLoginTokenKey();
    public static final String marketPlaceEmailKey = utilities.getMarketPlaceEmailKey();
    public static final String meterTypeKey = utilities.getMeterTypeKey();
    public static final String titleKey = utilities.getTitleKey();
    public static final String userIdKey = utilities.getUserIdKey();
    public static final String webUrlKey = utilities.getWebUrlKey();

    /**
     * This and the static methods below forward to the shared object, so they return the same
     * results as the instance methods.
     */
    public static String getAccountNumberKey() {
        return utilities.getAccountNumberKey();
    }

    public static String getTitleKey() {
        return utilities.getTitleKey();
    }

    public static String getUserIdKey() {
        return utilities.getUserIdKey();
    }

    public static String getWebUrlKey() {
        return utilities.getWebUrlKey();
    }

    /** Name of the stored account number sent as the compare request's account header. */
    public static String setAccountNoHeader() {
        return utilities.getAccountNumberPrefKey();
    }

    /** Name of the stored customer id sent as the compare request's customer header. */
    public static String setCustomerIdHeader() {
        return utilities.getCustomerIdKey();
    }

    public static void applyInputFilter(EditText editText, int maxLength, int type, String fieldName) {
        utilities.applyInputFilter(editText, maxLength, type, fieldName);
    }

    /**
     * Shares the null check of the instance method, so a null activity is ignored here too.
     */
    public static void hideKeyboard(Activity activity) {
        utilities.hideKeyboard(activity);
    }

    public static boolean isBlankNumeric(String text) {
        return utilities.isBlankNumeric(text);
    }

    public static boolean isEmptyOrContains(List<?> list, String value) {
        return utilities.isEmptyOrContains(list, value);
    }

    public static List<String> splitToList(String value) {
        return utilities.splitToList(value);
    }
}
