/*
 * Turns the JSON replies of the login and start-up requests into ApiResponse objects, choosing a
 * private parse method by the request tag that parse receives. The start-up parsers write what
 * they read into ScmDBHelper, fetched afresh through db() on each use. The label, URL, feature,
 * validation and site-status parsers then call saveTranslation with their step's id. The login
 * parser stores every account and each row's rights, then passes the chosen account to Utils for
 * the preferences. Tags the switch does not know fall through to parseMessage, which keeps the
 * parsed JSON as data and lifts Status and Message out of an object reply.
 */
package com.solsavo.scm_mobile.login.model.parser;

import app.entity.ValidationStatus;
import app.model.Attribute;
import app.model.Billing;
import app.model.Config;
import app.parser.ResponseParser;
import app.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Handler.MellaVexParser;
import com.solsavo.scm_mobile.Handler.RegistrationStep1Handler;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.utilities.GlobalAccess;

import entity.AccountRecord;
import entity.ErrorMessage;
import entity.LabelEntity;
import entity.MasterUrlEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import response.ApiResponse;

/**
 * Parser of LoginService's replies, picked by request tag. The start-up tags store what they
 * receive in the database (master-data dates, labels, URLs, features, validations, maintenance)
 * and mark their step as fetched under its master-data id, so Splash_Screen skips the step while
 * the server's date for it stays the same. LOGIN_TAG stores the user's accounts and the default
 * account's user data (user id, login token ...) and the role's access rights, and hands back that account. Replies that only
 * carry a message come back with it as the ApiResponse message.
 */
public class LoginParser extends ResponseParser {

    /** Master-data ids of the start-up steps, as GetMasterDataStatus lists them. */
    private static final String SITE_STATUS = "1";
    private static final String LABELS = "2";
    private static final String URLS = "3";
    private static final String FEATURES = "4";
    private static final String VALIDATIONS = "6";

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        // A switch on a null String throws NullPointerException in Java, so a missing tag becomes
        // the empty string, which matches no case and goes to parseMessage.
        if (tag == null) {
            tag = "";
        }
        // Each case parses the raw text itself. Array replies go through new JSONArray and object
        // replies through new JSONObject, so a reply of the other shape throws JSONException out
        // of parse. The outage, language, registration and payment parsers take the string as it
        // is.
        switch (tag) {
            case "MASTER_URL_TAG":
                return parseMasterData(new JSONArray(json));
            case "DYNAMIC_LABELS":
                return parseLabels(new JSONArray(json));
            case "PRELOGIN_TOKEN_TAG":
                return parseToken(new JSONObject(json));
            case "DYNAMIC_URL_TAG":
                return parseUrls(new JSONObject(json));
            case "DYNAMIC_HIDE_SHOW_TAG":
                return parseFeatures(new JSONArray(json));
            case "VALIDATION_TAG":
                return parseValidations(new JSONArray(json));
            case "MAINTAINANCE_TAG":
                return parseSiteStatus(new JSONObject(json));
            case "LOGIN_TAG":
                return parseLogin(new JSONArray(json));
            case "OUTAGE_COUNT_TAG":
                return parseOutageCount(json);
            case "ALL_AVAILABLE_LANGUAGE":
                return parseLanguages(json);
            case "GET_DYNAMIC_REG_EMAIL_TAG":
            case "GET_DYNAMIC_REG_FACEBOOK_TAG":
                return parseRegistrationForm(json);
            case "PAYMENT_LOCATION_TAG":
                return parsePaymentLocations(json);
            default:
                return parseMessage(json);
        }
    }

    /**
     * The helper is looked up from the application context on every call, so the parsers hold no
     * database reference between replies.
     */
    private static ScmDBHelper db() {
        return ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
    }

    /** The value of key, or null when it is missing or JSON null. */
    private static String text(JSONObject row, String key) {
        // has and isNull are both checked because optString would turn a JSON null into the text
        // "null". For example, {"Token": null} and {} both give null here.
        return row.has(key) && !row.isNull(key) ? row.optString(key) : null;
    }

    private static ApiResponse withData(Object data) {
        // Only data is set; status, message and error stay as a new ApiResponse has them.
        ApiResponse response = new ApiResponse();
        response.setData(data);
        return response;
    }

    private ApiResponse parseMasterData(JSONArray rows) {
        List<MasterUrlEntity> entries = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            MasterUrlEntity entry = new MasterUrlEntity();
            entry.setMasterId(text(row, "MasterID"));
            entry.setServiceName(text(row, "ServiceName"));
            entry.setLastUpdated(text(row, "LastUpdated"));
            entries.add(entry);
        }
        // clearTypes runs before saveTypes even when the reply holds no rows. The label, feature
        // and validation parsers instead skip their database calls on an empty list.
        db().clearTypes();
        db().saveTypes(entries);
        // getTranslation answers from this map once it is filled, so it is emptied to reload the
        // new dates.
        GlobalAccess.getInstance().getKeyMap().clear();
        return withData(entries);
    }

    private ApiResponse parseLabels(JSONArray rows) {
        List<LabelEntity> labels = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            LabelEntity label = new LabelEntity();
            label.setControlGuId(text(row, "ControlGuId"));
            label.setControlId(text(row, "ControlId"));
            label.setControlPlaceHolder(text(row, "ControlPlaceHolder"));
            // A missing or null ControlText is stored as an empty string; every other label field
            // may stay null.
            label.setControlText(text(row, "ControlText") == null ? "" : text(row, "ControlText"));
            label.setErrorMessage(text(row, "ErrorMessage"));
            label.setControlTitle(text(row, "ControlTitle"));
            label.setLanguageCode(text(row, "LanguageCode"));
            label.setModuleGuId(text(row, "ModuleGuId"));
            label.setLastUpdated(text(row, "LastUpdated"));
            labels.add(label);
        }
        // An empty reply leaves the stored labels untouched. saveTranslation below still runs, so
        // the step counts as fetched for that master-data date.
        if (!labels.isEmpty()) {
            db().clearLanguages();
            db().saveLanguageList(labels);
        }
        db().saveTranslation(LABELS);
        return withData(labels);
    }

    private ApiResponse parseToken(JSONObject data) {
        String token = text(data, "Token");
        // The token, null when absent, is saved through Utils before it is returned as data.
        Utils.savePreLoginToken(token);
        return withData(token);
    }

    private ApiResponse parseUrls(JSONObject data) {
        Billing urls = new Billing();
        // Each field reads one key through text, so a missing key leaves that field null. Key
        // spelling follows the reply, as with upload_URLlocal and PAYMENT_GATEWAY_BASEURL.
        urls.setGreenButtonUrl(text(data, "greenButtonUrl"));
        urls.setUploadUrlLocal(text(data, "upload_URLlocal"));
        urls.setImageDownloadUrl(text(data, "Image_download_URL"));
        urls.setPaymentGatewayBaseUrl(text(data, "PAYMENT_GATEWAY_BASEURL"));
        urls.setPdfBillUrl(text(data, "PdfBillUrl"));
        urls.setFaqUrl(text(data, "FAQ_URL"));
        urls.setHelpUrl(text(data, "HelpUrl"));
        urls.setCustomerServiceNumber(text(data, "CustomerServiceNumber"));
        urls.setIsExternalCrashLog(text(data, "IsExternalCrashLog"));
        urls.setFacebookUrl(text(data, "FacebookUrl"));
        urls.setTwitterUrl(text(data, "TwitterUrl"));
        urls.setYoutubeUrl(text(data, "YoutubeUrl"));
        urls.setInstagramUrl(text(data, "InstagramUrl"));
        urls.setCompanyUrl(text(data, "CompanyUrl"));
        urls.setMaintainanceDuration(text(data, "MaintainanceDuration"));
        urls.setMonthlyBudgetMaxLimit(text(data, "MonthlyBudgetMaxLimit"));
        urls.setCommercialMonthlyBudgetMaxLimit(text(data, "Commercial_MonthlyBudgetMaxLimit"));
        urls.setIsMaintainance(text(data, "ISMaintainance"));
        urls.setIsCurrentMaintainance(text(data, "ISCurrentMaintainance"));
        urls.setMaintainanceDate(text(data, "MaintainanceDate"));
        urls.setMaintainanceDetail(text(data, "MaintainanceDetail"));
        urls.setTermsAndCondition(text(data, "termsandCondition"));
        urls.setPrivacyPolicy(text(data, "privacyPolicy"));
        urls.setOffSet(text(data, "offSet"));
        urls.setDashBoardBannerContent(text(data, "dashBoardBannerContent"));
        urls.setNevgationMode(text(data, "nevgationMode"));
        // The app's display formats come with these settings; Utils.saveMatrixSystemData stores them
        // (DATE_FORMAT, CURRRENCY_FORMAT ... which the date pickers and amounts read).
        JSONArray formats = new JSONArray();
        // Only keys that are present and not null become rows, in this array's order. A reply with
        // just DateFormat and CurrencyFormat gives two rows: Key DateFormat first, then Key
        // CurrencyFormat, each with its Value.
        for (String key : new String[]{"DateFormat", "TimeFormat", "CurrencyFormat", "TemperatureFormat", "DistanceFormat", "TimeZoneFormat"}) {
            if (text(data, key) != null) {
                java.util.HashMap<String, String> row = new java.util.HashMap<>();
                row.put("Key", key);
                row.put("Value", text(data, key));
                formats.put(new JSONObject(row));
            }
        }
        // Called even with an empty array, when none of the six keys came back.
        Utils.saveMatrixSystemData(formats);
        // One row only: clearSecurity empties dynamicUrlTable.
        db().clearSecurity();
        db().saveBilling(urls);
        db().saveTranslation(URLS);
        return withData(urls);
    }

    private ApiResponse parseFeatures(JSONArray rows) {
        List<Config> features = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Config feature = new Config();
            feature.setFeatureId(text(row, "FeatureId"));
            feature.setFeatureName(text(row, "FeatureName"));
            // A missing Status is stored as the string "false", so no feature is saved with a null
            // status.
            feature.setStatus(text(row, "Status") == null ? "false" : text(row, "Status"));
            feature.setLastUpdated(text(row, "LastUpdated"));
            features.add(feature);
        }
        // No clear step precedes saveConfigs, unlike the labels. An empty reply saves nothing but
        // still marks the step fetched.
        if (!features.isEmpty()) {
            db().saveConfigs(features);
        }
        db().saveTranslation(FEATURES);
        return withData(features);
    }

    private ApiResponse parseValidations(JSONArray rows) {
        List<ValidationStatus> validations = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            ValidationStatus validation = new ValidationStatus();
            validation.setControlName(text(row, "ControlName"));
            validation.setPropertyName(text(row, "PropertyName"));
            validation.setValue(text(row, "Value"));
            validations.add(validation);
        }
        // clearHelpTexts and saveSecurityList run only when at least one row came back, so an
        // empty reply touches neither.
        if (!validations.isEmpty()) {
            db().clearHelpTexts();
            db().saveSecurityList(validations);
        }
        db().saveTranslation(VALIDATIONS);
        return withData(validations);
    }

    /**
     * The site status ("0" none, "1" under maintenance, "2" a window ahead) becomes the notice's
     * current-maintenance flag, which the login screen and MaintenanceDialogFragment read.
     */
    private ApiResponse parseSiteStatus(JSONObject data) {
        ErrorMessage notice = new ErrorMessage();
        // Status wins over ISCurrentMaintainance when both are present. For example, {"Status":
        // "2", "ISCurrentMaintainance": "0"} stores "2", and a reply with neither key stores null.
        notice.setIsCurrentMaintainance(text(data, "Status") != null ? text(data, "Status") : text(data, "ISCurrentMaintainance"));
        notice.setMaintainanceDate(text(data, "MaintainanceDate"));
        notice.setMaintainanceDuration(text(data, "MaintainanceDuration"));
        notice.setMaintainanceDetail(text(data, "MaintainanceDetail"));
        db().clearErrorMessages();
        db().saveErrorMessage(notice);
        db().saveTranslation(SITE_STATUS);
        return withData(notice);
    }

    /**
     * One row per account of the user. All are stored; the default account's user data goes to
     * the preferences, and that account is the reply's data.
     */
    private ApiResponse parseLogin(JSONArray rows) {
        // accounts keeps every row in reply order, rights gathers the rights of all rows together,
        // and selected becomes the returned account.
        List<AccountRecord> accounts = new ArrayList<>();
        List<Attribute> rights = new ArrayList<>();
        AccountRecord selected = null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONArray rightNames = row.optJSONArray("Rights");
            // A row without a Rights array adds nothing, because the loop condition checks for
            // null before each pass.
            for (int r = 0; rightNames != null && r < rightNames.length(); r++) {
                Attribute right = new Attribute();
                // Each right carries its own row's RoleID, so accounts sharing a role add the same
                // names again. Two rows of one role with rights [a, b] give four entries.
                right.setRollId(text(row, "RoleID"));
                right.setRightName(rightNames.optString(r));
                rights.add(right);
            }
            AccountRecord account = new AccountRecord();
            account.setUserId(text(row, "UserID"));
            account.setName(text(row, "Name"));
            // The reply's Name fills both the name and the customer name.
            account.setCustomerName(text(row, "Name"));
            account.setAddressId(text(row, "AddressId"));
            account.setAddress(text(row, "Address"));
            account.setAccountNumber(text(row, "AccountNumber"));
            account.setUtilityAccountNumber(text(row, "UtilityAccountNumber"));
            account.setAccountId(text(row, "AccountID"));
            account.setCustomerNo(text(row, "CustomerNo"));
            account.setFirstName(text(row, "FirstName"));
            account.setLastName(text(row, "LastName"));
            account.setCityName(text(row, "CityName"));
            account.setStateCode(text(row, "StateCode"));
            account.setStateName(text(row, "StateName"));
            account.setZipCode(text(row, "ZipCode"));
            account.setCountryName(text(row, "CountryName"));
            account.setLatitude(text(row, "Latitude"));
            account.setLongitude(text(row, "Longitude"));
            account.setCustomerType(text(row, "CustomerType"));
            account.setCustomerTypeDesc(text(row, "CustomerTypeDesc"));
            account.setMeterType(text(row, "MeterType"));
            account.setPaymentMode(text(row, "PaymentMode"));
            account.setDefaultPaymentType(text(row, "DefaultPaymentType"));
            account.setPrimeryContactNumber(text(row, "PrimeryContactNumber"));
            account.setAlternateContactNumber(text(row, "AlternateContactNumber"));
            account.setTimeOffset(text(row, "timeOffset"));
            account.setTimeZone(text(row, "timeZone"));
            account.setHomeInfoStatus(text(row, "HomeInfoStatus"));
            account.setIsExternalPaymentLink(text(row, "IsExternalPaymentLink"));
            account.setExternalPaymentLink(text(row, "ExternalPaymentLink"));
            // rates shown on the utility's own pages (the rates screen opens these links instead)
            account.setIsExternalPowerRateLink(text(row, "IsExternalPowerRateLink"));
            account.setIsExternalWaterRateLink(text(row, "IsExternalWaterRateLink"));
            account.setIsExternalGasRateLink(text(row, "IsExternalGasRateLink"));
            account.setExternalPowerRateLink(text(row, "ExternalPowerRateLink"));
            account.setExternalWaterRateLink(text(row, "ExternalWaterRateLink"));
            account.setExternalGasRateLink(text(row, "ExternalGasRateLink"));
            // Only "1", or "true" in any case, counts as closed. "0", "false", other text or a
            // missing key all give false.
            account.setIsClosedAccount("1".equals(text(row, "isClosedAccount")) || "true".equalsIgnoreCase(text(row, "isClosedAccount")));
            account.setEmailId(text(row, "EmailID"));
            account.setRoleId(text(row, "RoleID"));
            account.setLanguageCode(text(row, "LanguageCode"));
            account.setLoginToken(text(row, "LoginToken"));
            account.setIsDefaultAccount(text(row, "IsDefaultAccount"));
            account.setLoginStatus(text(row, "LoginStatus"));
            accounts.add(account);
            // The first row is taken at once; after that, only a row whose IsDefaultAccount is "1"
            // replaces a selection whose flag is not. With rows A "0", B "1", C "1": A is taken, B
            // replaces it, and C does not. So the first default account wins, with the first row
            // as fallback.
            if (selected == null || ("1".equals(account.getIsDefaultAccount()) && !"1".equals(selected.getIsDefaultAccount()))) {
                selected = account;
            }
        }
        // An empty array leaves selected null, so an error response goes back and nothing is
        // cleared or saved.
        if (selected == null) {
            ApiResponse response = new ApiResponse();
            response.setError("No account came with the login reply.");
            return response;
        }
        // Accounts are stored only once a selection exists, and saveValidations gets the full
        // list, not just the selected account.
        db().clearValidations();
        db().saveValidations(accounts);
        // The role's access rights, which GlobalAccess.isAllowed reads (clearBillings empties that table)
        db().clearBillings();
        db().saveAttributes(rights);
        // Runs only after saveAttributes has written the new rights.
        GlobalAccess.getInstance().clearAllowedSet();
        // The selected account goes to saveDefaultUser and then to saveUserData.
        Utils.saveDefaultUser(selected);
        Utils.saveUserData(selected);
        return withData(selected);
    }

    /** The number of outages the outage reply lists ({"Outages": [...]} or a bare list). */
    private ApiResponse parseOutageCount(String json) throws JSONException {
        // nextValue reads the first JSON value whatever its kind, which lets both reply shapes be
        // told apart below.
        Object data = new JSONTokener(json).nextValue();
        JSONArray outages = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).optJSONArray("Outages");
        // A list of three outages gives "3"; an object without an Outages array gives "0". The
        // count is always returned as a string.
        return withData(String.valueOf(outages == null ? 0 : outages.length()));
    }

    private ApiResponse parseLanguages(String json) {
        // The anonymous TypeToken subclass keeps the element type, which a plain class literal
        // would lose to erasure.
        ArrayList<Setting_Laguage_Dataset> languages = new Gson().fromJson(json,
                new TypeToken<ArrayList<Setting_Laguage_Dataset>>() {
                }.getType());
        return withData(languages);
    }

    private ApiResponse parseRegistrationForm(String json) {
        RegistrationStep1Handler form = new RegistrationStep1Handler();
        // The handler parses the reply itself and, being an ApiResponse, is what gets returned.
        // setData points its data at itself, so callers reading data get the handler too.
        form.parseResponse(json, false);
        form.setData(form);
        return form;
    }

    private ApiResponse parsePaymentLocations(String json) {
        MellaVexParser parser = new MellaVexParser();
        // The payment locations are read from the parser's state after parse, not from a return
        // value.
        parser.parse(json);
        return withData(parser.getPaymentLocations());
    }

    /** A reply whose Data carries Status and Message: the message comes back with the data. */
    private ApiResponse parseMessage(String json) throws JSONException {
        // The reply may be an object, an array or a plain value, and any of them becomes the data.
        Object data = new JSONTokener(json).nextValue();
        ApiResponse response = withData(data);
        // Only an object reply gets Status and Message; an array or plain value leaves both unset.
        if (data instanceof JSONObject) {
            response.setStatus(text((JSONObject) data, "Status"));
            response.setMessage(text((JSONObject) data, "Message"));
        }
        return response;
    }
}
