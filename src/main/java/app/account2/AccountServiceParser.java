/*
 * Turns the text bodies of account, profile, property, guest-access and payment calls into
 * ApiResponse objects, choosing a parser by request tag. The public parse method is the only entry
 * point. Each private parse method builds its own fresh ApiResponse, fills its data, message or
 * error field, and returns it, so no state is shared between calls. Most parsers wrap their work
 * in one try block and, on any exception, take the error text from a lookup that prefers the
 * global cache and otherwise asks the config database, using the shared-preferences value as the
 * default. What ends up in data differs per tag: raw strings, a JSONArray, a Boolean, model lists
 * or a registration handler.
 */
package app.account2;

import app.util.DateUtils;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Handler.RegistrationStep1Handler;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;
import app.parser.ResponseParser;
import app.model.AccountOption;
import app.model.AccountPreference;
import app.model.AccountProfile;
import app.model.CityZipInfo;
import app.model.GuestUser;
import app.payment.PaymentDetails;
import app.model.PaymentResponse;
import app.model.PaymentResult;
import app.model.PropertyDetails;
import app.model.SecurityQuestion;
import app.model.UserAccount;
import app.model.UserRole;
import app.model.ZipInfo;

/**
 * Holds no fields, so one instance can parse any number of responses in turn without carrying
 * anything from one call to the next.
 */
public class AccountServiceParser extends ResponseParser {

    /**
     * Returns null, not an ApiResponse carrying an error, both when tag or response is null and
     * when the tag matches no case, so callers must null-check the result before reading it.
     */
    @Override
    public ApiResponse parse(final String response, final String tag) {
        if (tag == null || response == null) {
            return null;
        }

        // String switch matching is exact and case-sensitive, so a tag must match these literals
        // character for character, including spellings such as INVIVE_GUEST_USER_TAG,
        // MYACCOUNT_DELETE_PROPRTEY and GET_ABOUT_MY_BUSSINESS.
        switch (tag) {
            case "GET_USER_ROLE_TAG": {
                return parseUserRoles(response);
            }
            case "GET_USER_ACCOUNT_TAG": {
                return parseUtilityAccountNumbers(response);
            }
            case "LIST_GUEST_USER_TAG": {
                return parseGuestUsers(response);
            }
            // Resend, invite and revoke all go through parseGuestUserStatus, so any change to its
            // Status/Message handling affects all three tags at once.
            case "RESEND_GUEST_USER_TAG": {
                return parseGuestUserStatus(response);
            }
            case "INVIVE_GUEST_USER_TAG": {
                return parseGuestUserStatus(response);
            }
            case "REVOKE_GUEST_ACCESS_TAG": {
                return parseGuestUserStatus(response);
            }
            case "MYACCOUNT_DELETE_PROPRTEY": {
                return parseDeleteProperty(response);
            }
            case "GET_PROFILE": {
                return parseProfile(response);
            }
            case "GET_ZIPCODE_ADD_NEW_ACCOUNT": {
                return parseZipCodes(response);
            }
            case "GET_PROPERTIES_ZIP": {
                return parseCityZipCodes(response);
            }
            case "GET_PROPERTIES_STATE": {
                return parseStates(response);
            }
            case "LOAD_PROPERTIES_DETAILS": {
                return parsePropertyDetails(response);
            }
            case "MYACCOUNT_SET_PREFERENCE": {
                return parseSetPreference(response);
            }
            case "MYACCOUNT_GET_PREFERENCE": {
                return parsePreferences(response);
            }
            case "MYACCOUNT_CHECK_MULTIPLE_EMAILADDRESS": {
                return parseEmailAddresses(response);
            }
            case "SET_PROFILE": {
                return parseSetProfile(response);
            }
            // ADD_NEW_ACCOUNT and GET_ADD_ACCOUNT run identical logic in two separate methods, so
            // editing one leaves the other unchanged.
            case "ADD_NEW_ACCOUNT": {
                return parseAddNewAccount(response);
            }
            case "GET_PROPERTIES_ADDRESS_DELETE": {
                return parseDeleteAddress(response);
            }
            case "GET_PROPERTIES_ADDRESS_VALIDATE": {
                return parseAddressValidate(response);
            }
            case "GET_PROPERTIES_ADDRESS_UPDATE": {
                return parseAddressUpdate(response);
            }
            // The communication-address update tag is parsed by parseAccountList, which reads the
            // ListAccountResult key and returns the first element's Message.
            case "GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE": {
                return parseAccountList(response);
            }
            case "UPDATE_PAYMENT_INFO": {
                return parseUpdatePaymentInfo(response);
            }
            case "UPDATE_PAYMENT_INFO_BANK": {
                return parseUpdateBankInfo(response);
            }
            case "UPDATE_PAYMENT_INFO_CARD": {
                return parseUpdateCardInfo(response);
            }
            case "GET_ADD_ACCOUNT": {
                return parseAddAccountCheck(response);
            }
            case "GET_ROUTING_NUMBER": {
                return parseRoutingBankNames(response);
            }
            case "PROPERTIES_METER_TYPE": {
                return parseMeterType(response);
            }
            // The get and set about-business tags and GET_MY_HOME all read the
            // GetSetWorkplaceDetailMobResult key, while SET_MY_HOME reads SetHomeInfoMobResult.
            case "GET_ABOUT_MY_BUSSINESS": {
                return parseAboutBusiness(response);
            }
            case "SET_ABOUT_MY_BUSSINESS": {
                return parseSetAboutBusiness(response);
            }
            case "GET_MY_HOME": {
                return parseMyHome(response);
            }
            case "SET_MY_HOME": {
                return parseSetMyHome(response);
            }
            case "GET_PAYMENT_DETAILS": {
                return parsePaymentDetails(response);
            }
            case "ADD_NEW_BANK_CARD": {
                return parseAddBankOrCard(response);
            }
            case "ADD_NEW_CREDIT_CARD": {
                return parseAddCreditCard(response);
            }
            case "DELETE_BANK": {
                return parseDeleteBank(response);
            }
            case "DELETE_BANK_OR_CARD": {
                return parseDeleteBankOrCard(response);
            }
            case "DELETE_CARD": {
                return parseDeleteCard(response);
            }
            case "SET_CARD": {
                return parseSetCard(response);
            }

            case "SET_PAYRECURSIVE_BILL": {
                return parsePayRecursiveBill(response);
            }

            case "SET_PAYMENT_INFO": {
                return parsePaymentInfo(response);
            }
            default:
                return null;
        }
    }


    /**
     * Builds a JSONArray only to confirm that the body parses as a JSON array. On success the
     * original text, not the array, becomes the data, so callers parse it again themselves. A body
     * that is a JSON object or malformed text throws and takes the error path.
     */
    private ApiResponse parseMeterType(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONArray m_jArry = new JSONArray(jsonText);
            apiResponse.setData(jsonText);

        } catch (
                Exception e) {
            // This is the error-text lookup that every catch block in the class repeats. If
            // GlobalAccess holds a cache, the error is that cache's entry under the
            // ErrorMessageKey string resource. Otherwise ScmDBHelper is asked for the config value
            // under the same key, with the SharedprefStorage value under ScmAppSettings'
            // error-message key as the default. The exception itself is discarded here, so its
            // cause is not logged.
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;

    }

    /**
     * getString throws when GetSetWorkplaceDetailMobResult is absent, so a body without that key
     * yields an error rather than empty data. The value stays a string for the caller to
     * interpret.
     */
    private ApiResponse parseSetAboutBusiness(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            String result = json.getString("GetSetWorkplaceDetailMobResult");
            apiResponse.setData(result);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }


    private ApiResponse parseSetCard(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        return apiResponse;
    }

    /**
     * Unlike the setters that return strings, this puts the JSONArray found under
     * ObjAccountPrefrenceStatusMessage itself into data, so callers must cast to JSONArray. A
     * missing key or a non-array value throws into the error path.
     */
    private ApiResponse parseSetPreference(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            JSONArray result = json.getJSONArray("ObjAccountPrefrenceStatusMessage");
            apiResponse.setData(result);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * The SetHomeInfoMobResult value is mandatory and is returned as a raw string. A body without
     * it, or one that is not a JSON object, gets the shared error text.
     */
    private ApiResponse parseSetMyHome(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            String result = json.getString("SetHomeInfoMobResult");
            apiResponse.setData(result);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Data is a PaymentResult or null. The SetPayRecursiveBillMobResult value is itself JSON text
     * that is parsed a second time as an array. When that text equals "null" ignoring case, or the
     * array is empty, result stays null and setData(null) still runs, so callers see neither an
     * error nor data. For a non-empty array each element builds a fresh PaymentResult, and after
     * the loop result holds the one from the last element. For example, [{status:A},{status:B}]
     * leaves data carrying status B only.
     */
    private ApiResponse parsePayRecursiveBill(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();
        PaymentResult result = null;

        try {
            final String jsonString = new JSONObject(jsonText).getString("SetPayRecursiveBillMobResult");
            if (jsonString.equalsIgnoreCase("null")) {
            } else {
                // A value that is neither "null" nor valid array text makes this constructor
                // throw, which sends the whole call to the error lookup.
                JSONArray jsonArray = new JSONArray(jsonString);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result = new PaymentResult();
                        // Each field is copied only when SCMUtils.isNullOrBlankString rejects its
                        // optString value. A missing key gives optString's empty string and so
                        // leaves that PaymentResult field at its default.
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("amount"))) {
                            result.setAmount(jsonArray.getJSONObject(i).optString("amount"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("message"))) {
                            result.setMessage(jsonArray.getJSONObject(i).optString("message"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("status"))) {
                            result.setStatus(jsonArray.getJSONObject(i).optString("status"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("transactionid"))) {
                            result.setTransactionId(jsonArray.getJSONObject(i).optString("transactionid"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("RemainingAmount"))) {
                            result.setRemainingAmount(jsonArray.getJSONObject(i).optString("RemainingAmount"));
                        }
                    }
                }
            }

            // Sits outside the if/else, so it runs on every path that gets this far, including the
            // "null" text case, where it stores null.
            apiResponse.setData(result);
        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Has the same shape as parsePayRecursiveBill but reads SetPaymentInfoMobResult and skips
     * parsing only when that value is the empty string. A value of "null" here goes to the
     * JSONArray constructor, fails, and takes the error path instead of yielding null data.
     */
    private ApiResponse parsePaymentInfo(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();
        PaymentResult result = null;

        try {
            String jsonString = new JSONObject(jsonText).getString("SetPaymentInfoMobResult");
            if (jsonString.equalsIgnoreCase("")) {

            } else {
                JSONArray jsonArray = new JSONArray(jsonString);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result = new PaymentResult();
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("amount"))) {
                            result.setAmount(jsonArray.getJSONObject(i).optString("amount"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("message"))) {
                            result.setMessage(jsonArray.getJSONObject(i).optString("message"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("status"))) {
                            result.setStatus(jsonArray.getJSONObject(i).optString("status"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("transactionid"))) {
                            result.setTransactionId(jsonArray.getJSONObject(i).optString("transactionid"));
                        }
                        if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("RemainingAmount"))) {
                            result.setRemainingAmount(jsonArray.getJSONObject(i).optString("RemainingAmount"));
                        }
                    }
                }

            }

            apiResponse.setData(result);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * SetMyAccountProfileMobResult is mandatory and is handed back untouched as a string. Any
     * failure, including a non-object body, gets the shared error text.
     */
    private ApiResponse parseSetProfile(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            String result = json.getString("SetMyAccountProfileMobResult");
            apiResponse.setData(result);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads ListAccountResult as a string, then tries to parse it as a JSON array in its own try,
     * so bad array text is only printed and leaves m_jArry null instead of jumping to the outer
     * catch. Data is the Message of the first element; any further elements are ignored.
     */
    private ApiResponse parseAccountList(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            String result = json.getString("ListAccountResult");
            JSONArray m_jArry = null;
            try {
                m_jArry = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the array is null or empty, an error is set only if the cache exists. With no
            // cache, neither data nor error is set, unlike the outer catch, which also consults
            // the config database.
            if (m_jArry != null && m_jArry.length() > 0) {
                JSONObject subObj = m_jArry.getJSONObject(0);
                apiResponse.setData(subObj.getString("Message"));
            } else if (GlobalAccess.getInstance().getCache() != null) {
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            }

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * UpdatePaymentInfoMobResult is mandatory and is returned unchanged as a string.
     */
    private ApiResponse parseUpdatePaymentInfo(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject json = new JSONObject(jsonText);
            String result = json.getString("UpdatePaymentInfoMobResult");
            apiResponse.setData(result);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads only ResponseCode, using optString, so a missing key yields the empty string. Any
     * exception raised while building the response, including one from malformed JSON, falls
     * through to the shared error lookup.
     */
    private ApiResponse parseUpdateBankInfo(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {

            final JSONObject jsonObject = new JSONObject(jsonText);
            PaymentResponse paymentResponse = (PaymentResponse) apiResponse.getData();
            paymentResponse.setResponseCode(jsonObject.optString("ResponseCode"));
            apiResponse.setData(paymentResponse);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Wraps ResponseCode in a new PaymentResponse and leaves its other fields at their defaults.
     * parseDeleteBank and parseDeleteCard build the same shape.
     */
    private ApiResponse parseUpdateCardInfo(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {

            final JSONObject jsonObject = new JSONObject(jsonText);
            PaymentResponse paymentResponse = new PaymentResponse();
            paymentResponse.setResponseCode(jsonObject.optString("ResponseCode"));
            apiResponse.setData(paymentResponse);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Stores the body verbatim without parsing, so malformed JSON is not detected here and the
     * caller receives the raw String.
     */
    private ApiResponse parseAddressUpdate(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            apiResponse.setData(jsonText);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Data is a Boolean. optBoolean yields false when Status is absent or cannot be read as a
     * boolean, so a missing flag and an explicit false look the same to the caller. Only a body
     * that is not a JSON object reaches the error path.
     */
    private ApiResponse parseAddressValidate(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            final boolean status = jsonObject.optBoolean("Status", false);
            apiResponse.setData(status);
        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Success and failure travel in the message and error fields rather than data. optInt gives 0
     * for a missing or non-numeric Status, so only an explicit 1 counts as success. For example,
     * {Status:0, Message:"x"} sets error "x", while {Status:2} with no Message falls back to the
     * shared error lookup.
     */
    private ApiResponse parseGuestUserStatus(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);

            final int status = jsonObject.optInt("Status");

            // On success the server's Message, which may be empty, goes to the message field and
            // error is left unset.
            if (status == 1) {
                apiResponse.setMessage(jsonObject.optString("Message"));
            } else if (!jsonObject.optString("Message").isEmpty()) {
                apiResponse.setError(jsonObject.optString("Message"));
            } else {
                // Reached only when Status is not 1 and Message is missing or empty, so the user
                // still gets the generic error text.
                if (GlobalAccess.getInstance().getCache() != null)
                    apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
                else
                    apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
            }

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Expects the body to be a bare JSON array. getString throws when any element lacks UserId,
     * UserName or FullName, which discards the whole list and sets the error. Values that are
     * present are passed through Utils.valueOrDefault with an empty-string default. Data is an
     * ArrayList of UserAccount, which is empty for an empty array.
     */
    private ApiResponse parseEmailAddresses(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<UserAccount> accounts = new ArrayList();

            final JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {
                final UserAccount account = new UserAccount();

                final JSONObject jsonObject = jsonArray.getJSONObject(i);

                account.setUserId(Utils.valueOrDefault(jsonObject.getString("UserId"), ""));
                account.setUserName(Utils.valueOrDefault(jsonObject.getString("UserName"), ""));
                account.setFullName(Utils.valueOrDefault(jsonObject.getString("FullName"), ""));

                accounts.add(account);
            }

            apiResponse.setData(accounts);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }
        return apiResponse;
    }

    /**
     * Has no try block. Parsing is delegated to RegistrationStep1Handler.parseResponse with false
     * as its second argument, and success is judged solely by getErrorCode() returning 0, in which
     * case the handler object itself becomes the data. For any other code, the error comes
     * straight from the config database with the shared-preferences default, skipping the cache
     * check that the other parsers make first.
     */
    private ApiResponse parseAddNewAccount(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();
        RegistrationStep1Handler resp = new RegistrationStep1Handler();
        resp.parseResponse(jsonText, false);
        if (resp.getErrorCode() == 0) {
            apiResponse.setData(resp);
        } else {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }
        return apiResponse;
    }

    /**
     * All four fields use optString, so absent keys become empty strings rather than errors. Only
     * a body that is not a JSON object reaches the error path. Data is the filled PaymentResponse.
     */
    private ApiResponse parseAddBankOrCard(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            PaymentResponse paymentResponse = new PaymentResponse();
            paymentResponse.setStoredPaymentMethodId(jsonObject.optString("StoredPaymentMethodId"));
            paymentResponse.setResponseCode(jsonObject.optString("ResponseCode"));
            paymentResponse.setTokens(jsonObject.optString("Tokens"));
            paymentResponse.setResponseText(jsonObject.optString("ResponseText"));
            apiResponse.setData(paymentResponse);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * SetInsertBillPayModeMobResult is returned as a raw string. getString makes the key
     * mandatory.
     */
    private ApiResponse parseAddCreditCard(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("SetInsertBillPayModeMobResult");
            apiResponse.setData(result);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * The DeleteAccountAddressMobResult value is JSON text holding an array, and only the Message
     * of element 0 is returned. An empty array makes getJSONObject(0) throw, as does a missing
     * Message key, and both land in the error path.
     */
    private ApiResponse parseDeleteAddress(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("DeleteAccountAddressMobResult");

            JSONArray m_jArry = new JSONArray(result);
            JSONObject subObj = m_jArry.getJSONObject(0);
            apiResponse.setData(subObj.getString("Message"));

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Returns a PaymentResponse carrying only ResponseCode, which is empty when the key is absent.
     */
    private ApiResponse parseDeleteBank(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            PaymentResponse paymentResponse = new PaymentResponse();
            paymentResponse.setResponseCode(jsonObject.optString("ResponseCode"));
            apiResponse.setData(paymentResponse);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads the lowercase key result. getString makes it mandatory, and the value is returned as a
     * string.
     */
    private ApiResponse parseDeleteBankOrCard(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("result");
            apiResponse.setData(result);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Same shape as parseDeleteBank: only ResponseCode is read, through optString.
     */
    private ApiResponse parseDeleteCard(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            PaymentResponse paymentResponse = new PaymentResponse();
            paymentResponse.setResponseCode(jsonObject.optString("ResponseCode"));
            apiResponse.setData(paymentResponse);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * The inner catch takes JSONException, so malformed JSON is printed and leaves the response
     * empty, with no message, data or error. The outer catch is reached only by other exceptions.
     * A valid object without Message sets the message to optString's empty string.
     */
    private ApiResponse parseDeleteProperty(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            try {
                final JSONObject jsonObject = new JSONObject(jsonText);

                final String message = jsonObject.optString("Message");

                apiResponse.setMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Overwrites the nine communication-address fields of the first argument with the values held
     * by the second, copying each as-is. Other fields of the target, such as account number,
     * phones or security questions, are not touched.
     */
    private void copyProfileFields(final AccountProfile accountProfile,AccountProfile profile) {
        accountProfile.setCommunicationAddress(profile.getCommunicationAddress());
        accountProfile.setCommunicationAddress1(profile.getCommunicationAddress1());
        accountProfile.setCommunicationAddress2(profile.getCommunicationAddress2());
        accountProfile.setCommunicationZipCode(profile.getCommunicationZipCode());
        accountProfile.setCityName(profile.getCityName());
        accountProfile.setStateName(profile.getStateName());
        accountProfile.setIsPOBox(profile.getIsPOBox());
        accountProfile.setExpiryDate(profile.getExpiryDate());
        accountProfile.setMailAddressType(profile.getMailAddressType());
    }


    /**
     * Reads GetSetWorkplaceDetailMobResult, the same key parseSetAboutBusiness and parseMyHome
     * read, and returns it as a string.
     */
    private ApiResponse parseAboutBusiness(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();
        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("GetSetWorkplaceDetailMobResult");
            apiResponse.setData(result);
        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }
        return apiResponse;
    }

    /**
     * Identical to parseAddNewAccount. A handler error code of 0 means success and the handler
     * becomes the data; any other code gets the config-database error text without the cache being
     * consulted.
     */
    private ApiResponse parseAddAccountCheck(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();
        RegistrationStep1Handler resp = new RegistrationStep1Handler();
        resp.parseResponse(jsonText, false);
        if (resp.getErrorCode() == 0) {
            apiResponse.setData(resp);
        } else {
            apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }
        return apiResponse;
    }

    /**
     * ObjAccountPrefrenceOptions must be an array inside the top-level object. Every element needs
     * PreferenceId, PreferenceName and IsEnabled, or getString throws and no list is returned.
     * IsEnabled is kept as text and is not converted to a boolean.
     */
    private ApiResponse parsePreferences(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<AccountPreference> preferences = new ArrayList();

            final JSONObject jsonObject = new JSONObject(jsonText);

            final JSONArray jsonArray = jsonObject.getJSONArray("ObjAccountPrefrenceOptions");

            for (int i = 0; i < jsonArray.length(); i++) {
                final AccountPreference preference = new AccountPreference();

                final JSONObject jsonPreferenceObject = jsonArray.getJSONObject(i);

                preference.setPreferenceId(Utils.valueOrDefault(jsonPreferenceObject.getString("PreferenceId"), ""));
                preference.setPreferenceName(Utils.valueOrDefault(jsonPreferenceObject.getString("PreferenceName"), ""));
                preference.setIsEnabled(Utils.valueOrDefault(jsonPreferenceObject.getString("IsEnabled"), ""));

                preferences.add(preference);
            }
            apiResponse.setData(preferences);
        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads GetSetWorkplaceDetailMobResult, like the about-business parsers, so the caller
     * receives that string for the home tag.
     */
    private ApiResponse parseMyHome(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("GetSetWorkplaceDetailMobResult");
            apiResponse.setData(result);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }


    /**
     * The body must be a bare array of objects. Every field uses an opt accessor, so a missing key
     * yields 0 for int fields, false for IsDefaultPayment and an empty string for text. An element
     * that is not an object makes optJSONObject return null, and the following call throws into
     * the error path. Data is an ArrayList of PaymentDetails in array order.
     */
    private ApiResponse parsePaymentDetails(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONArray jsonArray = new JSONArray(jsonText);

            final ArrayList<PaymentDetails> paymentDetailsList = new ArrayList();

            for (int i = 0; i < jsonArray.length(); i++) {
                final PaymentDetails paymentDetails = new PaymentDetails();

                // AccountNumber is read as an int, so non-numeric text becomes 0 through optInt
                // instead of throwing.
                paymentDetails.setAccountNumber(jsonArray.optJSONObject(i).optInt("AccountNumber"));
                paymentDetails.setAccountType(jsonArray.optJSONObject(i).optInt("AccountType"));
                paymentDetails.setAchAccountHolderType(jsonArray.optJSONObject(i).optInt("ACHAccountHolderType"));
                paymentDetails.setAchType(jsonArray.optJSONObject(i).optInt("ACHType"));
                paymentDetails.setAdditionalPaymentField(jsonArray.optJSONObject(i).optString("AdditionalPaymentField"));
                paymentDetails.setAddressLine1(jsonArray.optJSONObject(i).optString("AddressLine1"));
                paymentDetails.setAddressLine2(jsonArray.optJSONObject(i).optString("AddressLine2"));
                paymentDetails.setBankName(jsonArray.optJSONObject(i).optString("BankName"));
                paymentDetails.setBankRte(jsonArray.optJSONObject(i).optString("BankRTE"));
                paymentDetails.setCcExpMonth(jsonArray.optJSONObject(i).optString("CCExpMonth"));
                paymentDetails.setCcExpYear(jsonArray.optJSONObject(i).optString("CCExpYear"));
                paymentDetails.setCity(jsonArray.optJSONObject(i).optString("City"));
                paymentDetails.setCompanyName(jsonArray.optJSONObject(i).optString("CompanyName"));
                paymentDetails.setCountry(jsonArray.optJSONObject(i).optString("Country"));
                paymentDetails.setCreatedAt(jsonArray.optJSONObject(i).optString("CreatedAt"));
                paymentDetails.setCardCvv(jsonArray.optJSONObject(i).optString("CardCvv"));
                paymentDetails.setIsDefaultPayment(jsonArray.optJSONObject(i).optBoolean("IsDefaultPayment"));
                paymentDetails.setEmail(jsonArray.optJSONObject(i).optString("Email"));
                paymentDetails.setExternalId(jsonArray.optJSONObject(i).optString("ExternalId"));
                paymentDetails.setFirstName(jsonArray.optJSONObject(i).optString("FirstName"));
                paymentDetails.setLastName(jsonArray.optJSONObject(i).optString("LastName"));
                paymentDetails.setPaymentAccount(jsonArray.optJSONObject(i).optString("PaymentAccount"));
                paymentDetails.setPaymentMethodSubType(jsonArray.optJSONObject(i).optInt("PaymentMethodSubType"));
                paymentDetails.setPaymentMethodType(jsonArray.optJSONObject(i).optInt("PaymentMethodType"));
                paymentDetails.setPaymentProfileId(jsonArray.optJSONObject(i).optInt("PaymentProfileId"));
                paymentDetails.setPaymentToken(jsonArray.optJSONObject(i).optString("PaymentToken"));
                paymentDetails.setPhone(jsonArray.optJSONObject(i).optString("Phone"));
                paymentDetails.setPaymentType(jsonArray.optJSONObject(i).optInt("PaymentType"));
                paymentDetails.setProfileStatus(jsonArray.optJSONObject(i).optInt("ProfileStatus"));
                paymentDetails.setState(jsonArray.optJSONObject(i).optString("State"));
                paymentDetails.setUserId(jsonArray.optJSONObject(i).optString("UserID"));
                paymentDetails.setZip(jsonArray.optJSONObject(i).optString("Zip"));

                paymentDetailsList.add(paymentDetails);
            }

            apiResponse.setData(paymentDetailsList);

        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads three string-valued keys, ListAccountPorfile, ListAccountQuestionMaster and
     * CommunicationAddress, each holding JSON array text that is parsed separately. All three are
     * mandatory, because getString or the array constructor throws on a missing key or bad text
     * and the whole profile fails. Every account element gets its basic fields, but only element 0
     * also receives the chosen communication address and the security-question list. Data is the
     * ArrayList of AccountProfile.
     */
    private ApiResponse parseProfile(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<AccountProfile> accounts = new ArrayList();
            final ArrayList<SecurityQuestion> securityQuestionList = new ArrayList();

            final JSONObject jsonObject = new JSONObject(jsonText);

            String accountProfile = jsonObject.getString("ListAccountPorfile");
            String securityQuestions = jsonObject.getString("ListAccountQuestionMaster");
            String communicationArray = jsonObject.getString("CommunicationAddress");

            final JSONArray jsonArray = new JSONArray(accountProfile);
            final JSONArray jsonSecurityArray = new JSONArray(securityQuestions);

            final JSONArray jsonCommArray = new JSONArray(communicationArray);

            // One AccountProfile is produced per element of ListAccountPorfile, in array order; an
            // empty array yields an empty list with no address or question handling at all.
            for (int i = 0; i < jsonArray.length(); i++) {
                final AccountProfile account = new AccountProfile();

                final JSONObject jsonAccountObject = jsonArray.getJSONObject(i);



                account.setAccountNumber(jsonAccountObject.optString("AccountNumber"));
                account.setAddressId(jsonAccountObject.optString("AddressId"));
                // CustomerID is set only when the key exists, so an absent key leaves the model's
                // default instead of optString's empty string.
                if (jsonAccountObject.has("CustomerID")) {
                    account.setCustomerId(jsonAccountObject.optString("CustomerID"));
                }
                account.setCustomerNo(jsonAccountObject.optString("CustomerNo"));
                account.setDefaultPayId(jsonAccountObject.optString("DefaultPayId"));
                account.setDefaultPayType(jsonAccountObject.optString("DefaultPayType"));
                account.setEmailId(jsonAccountObject.optString("EmailID"));
                account.setFullName(jsonAccountObject.optString("FullName"));
                account.setHomePhone(jsonAccountObject.optString("HomePhone"));
                account.setUtilityAccountNumber(jsonAccountObject.optString("UtilityAccountNumber"));
                account.setMobilePhone(jsonAccountObject.optString("MobilePhone"));
                account.setAlternateEmailId(jsonAccountObject.optString("AlternateEmailID"));
                account.setSecurityQuestion(jsonAccountObject.optString("SecurityQuestion"));
                account.setSecurityQuestion2(jsonAccountObject.optString("SecurityQuestion2"));
                account.setSecurityQuestionId(jsonAccountObject.optString("SecurityQuestionId"));
                account.setSecurityQuestionId2(jsonAccountObject.optString("SecurityQuestionId2"));
                account.setHintsAns(jsonAccountObject.optString("HintsAns"));
                account.setHintsAns2(jsonAccountObject.optString("HintsAns2"));
                // Both phone types fall back to 0 when the key is absent or not numeric.
                account.setMobilePhoneType(jsonAccountObject.optInt("MobilePhoneType", 0));
                account.setHomePhoneType(jsonAccountObject.optInt("HomePhoneType", 0));


                // The communication address and security questions are attached to the first
                // account only; later accounts carry neither.
                if (i == 0) {

                        if (!jsonCommArray.equals(null) && jsonCommArray.length() > 0) {

                            List<AccountProfile> profileList = new ArrayList<>();

                            // Each communication entry becomes a temporary AccountProfile holding
                            // only its non-blank address fields, in array order. Blank or missing
                            // fields are left unset.
                            for (int j = 0; j < jsonCommArray.length(); j++) {
                                final AccountProfile accountProfile1 = new AccountProfile();

                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("CommunicationAddress"))) {
                                    accountProfile1.setCommunicationAddress(jsonCommArray.getJSONObject(j).optString("CommunicationAddress").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("CommunicationAddress1"))) {
                                    accountProfile1.setCommunicationAddress1(jsonCommArray.getJSONObject(j).optString("CommunicationAddress1").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("CommunicationAddress2"))) {
                                    accountProfile1.setCommunicationAddress2(jsonCommArray.getJSONObject(j).optString("CommunicationAddress2").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("CommunicationZipCode"))) {
                                    accountProfile1.setCommunicationZipCode(jsonCommArray.getJSONObject(j).optString("CommunicationZipCode").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("CityName"))) {
                                    accountProfile1.setCityName(jsonCommArray.getJSONObject(j).optString("CityName").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("StateName"))) {
                                    accountProfile1.setStateName(jsonCommArray.getJSONObject(j).optString("StateName").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("IsPOBox"))) {
                                    accountProfile1.setIsPOBox(jsonCommArray.getJSONObject(j).optString("IsPOBox").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("ExpiryDate"))) {
                                    accountProfile1.setExpiryDate(jsonCommArray.getJSONObject(j).optString("ExpiryDate").toString());
                                }
                                if (!SCMUtils.isNullOrBlankString(jsonCommArray.getJSONObject(j).optString("MailAddressType"))) {
                                    accountProfile1.setMailAddressType(jsonCommArray.getJSONObject(j).optString("MailAddressType").toString());
                                }

                                profileList.add(accountProfile1);
                            }


                            // With two or more entries, the loop looks for an entry whose
                            // mail-address type is "2" and for which DateUtils.isToday returns
                            // true on its ExpiryDate under the shown pattern, and stops there.
                            // Each non-matching entry instead copies entry 0 when entry 0's type
                            // is "1", else entry 1. Example: with entries [type 1, type 2 expiring
                            // today], j=0 copies entry 0, then j=1 copies entry 1 and breaks, so
                            // entry 1 wins. If entry 1 expires on another day, j=1 copies entry 0
                            // again and entry 0 wins.
                            if (profileList.size() >= 2) {
                                for (int j = 0; j < profileList.size(); j++) {

                                    // Compare temp date and set here
                                    if (profileList.get(j).getMailAddressType().equalsIgnoreCase("2") && !SCMUtils.isNullOrBlankString(profileList.get(j).getExpiryDate()) && DateUtils.isToday(profileList.get(j).getExpiryDate(), "yyyy-MM-dd'T'HH:mm:ss")) {
                                        copyProfileFields(account,profileList.get(j));
                                        break;
                                    } else {
                                        if (profileList.get(0).getMailAddressType().equalsIgnoreCase("1")) {
                                            copyProfileFields(account,profileList.get(0));
                                        } else {
                                            copyProfileFields(account,profileList.get(1));
                                        }
                                    }
                                }
                            } else if (profileList.size() == 1) {
                                // A single entry is copied whatever its type or expiry. An empty
                                // array leaves the address fields unset.
                                copyProfileFields(account,profileList.get(0));
                            }
                        }


                    // Every question element is added even when both controltext and
                    // SecurityQuestionId are blank, so the list length always equals the array
                    // length.
                    if (!jsonSecurityArray.equals(null)) {

                        for (int j = 0; j < jsonSecurityArray.length(); j++) {
                            final SecurityQuestion securityQuestion = new SecurityQuestion();

                            if (!SCMUtils.isNullOrBlankString(jsonSecurityArray.getJSONObject(j).optString("controltext"))) {
                                securityQuestion.setControlText(jsonSecurityArray.getJSONObject(j).optString("controltext"));
                            }
                            if (!SCMUtils.isNullOrBlankString(jsonSecurityArray.getJSONObject(j).optString("SecurityQuestionId"))) {
                                securityQuestion.setSecurityQuestionId(jsonSecurityArray.getJSONObject(j).optString("SecurityQuestionId"));
                            }
                            securityQuestionList.add(securityQuestion);
                        }
                    }
                    // The list object is created once, before the account loop, and is attached
                    // only to account 0 here.
                    account.setSecurityQuestions(securityQuestionList);
                }
                // Properties is set for every account, outside the i == 0 block, as the raw
                // optString text.
                account.setProperties(jsonArray.getJSONObject(i).optString("Properties"));
                accounts.add(account);
            }

            apiResponse.setData(accounts);

        } catch (Exception e) {
            // Prints the stack trace before the shared error lookup, so failures here leave a log
            // trace that most of the other outer catch blocks do not.
            e.printStackTrace();
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }
        return apiResponse;
    }

    /**
     * The routing bank names are returned as the raw string under listBillingRoutingBankName, and
     * decoding them is left to the caller.
     */
    private ApiResponse parseRoutingBankNames(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("listBillingRoutingBankName");
            apiResponse.setData(result);
        } catch (
                Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * The body must be a bare array. The list's initial capacity is the element count with a
     * minimum of 1: 0 or 1 elements give capacity 1, and 5 give 5. Capacity does not limit the
     * size.
     */
    private ApiResponse parseStates(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONArray jsonArray = new JSONArray(jsonText);

            final ArrayList<AccountOption> states = new ArrayList(jsonArray.length() > 1 ? jsonArray.length() : 1);

            for (int i = 0; i < jsonArray.length(); i++) {

                final JSONObject jsonAccountObject = jsonArray.getJSONObject(i);

                final AccountOption state = new AccountOption();

                // optString turns a missing StateId or StateName into an empty string rather than
                // an error.
                state.setStateId(jsonAccountObject.optString("StateId"));
                state.setStateName(jsonAccountObject.optString("StateName"));

                states.add(state);
            }

            apiResponse.setData(states);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * The GetAutoFillZipCodeMobResult value is JSON text. When it reads "null" in any case, the
     * method returns an empty list as data rather than an error. Only ZipCode is taken from each
     * element.
     */
    private ApiResponse parseZipCodes(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<ZipInfo> zipInfos = new ArrayList();
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("GetAutoFillZipCodeMobResult");
            if (result.equalsIgnoreCase("null")) {

            } else {


                final JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {

                    final JSONObject jsonAccountObject = jsonArray.getJSONObject(i);

                    final ZipInfo zipInfo = new ZipInfo();

                    zipInfo.setZipCode(jsonAccountObject.optString("ZipCode"));

                    zipInfos.add(zipInfo);
                }
            }

            apiResponse.setData(zipInfos);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Reads the same GetAutoFillZipCodeMobResult key as parseZipCodes but has no "null" check, so
     * a "null" value fails array parsing and yields an error instead of an empty list. Each
     * element contributes five fields, and optString turns missing ones into empty strings.
     * Capacity is sized as in parseStates.
     */
    private ApiResponse parseCityZipCodes(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final JSONObject jsonObject = new JSONObject(jsonText);
            String result = jsonObject.getString("GetAutoFillZipCodeMobResult");

            final JSONArray jsonArray = new JSONArray(result);

            final ArrayList<CityZipInfo> cityZipInfos = new ArrayList(jsonArray.length() > 1 ? jsonArray.length() : 1);

            for (int i = 0; i < jsonArray.length(); i++) {

                final JSONObject jsonAccountObject = jsonArray.getJSONObject(i);

                final CityZipInfo cityZipInfo = new CityZipInfo();

                cityZipInfo.setZipCode(jsonAccountObject.optString("ZipCode"));
                cityZipInfo.setCityId(jsonAccountObject.optString("CityID"));
                cityZipInfo.setCityName(jsonAccountObject.optString("CityName"));
                cityZipInfo.setState(jsonAccountObject.optString("State"));
                cityZipInfo.setStateId(jsonAccountObject.optString("StateID"));

                cityZipInfos.add(cityZipInfo);
            }

            apiResponse.setData(cityZipInfos);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }


    /**
     * The body must be a bare array. Each of the fifteen fields is set only when it is non-blank,
     * so missing or blank values leave the PropertyDetails defaults. Keys are matched
     * case-sensitively, so Addressid here is a different key from the AddressId read in
     * parseProfile.
     */
    private ApiResponse parsePropertyDetails(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<PropertyDetails> propertyDetailsArrayList = new ArrayList();
            final JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {

                PropertyDetails propertyDetails = new PropertyDetails();
                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("AccountNumber"))) {
                    propertyDetails.setAccountNumber(jsonArray.getJSONObject(i).optString("AccountNumber"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("RoleID"))) {
                    propertyDetails.setRoleId(jsonArray.getJSONObject(i).optString("RoleID"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("Address"))) {
                    propertyDetails.setAddress(jsonArray.getJSONObject(i).optString("Address"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("Property"))) {
                    propertyDetails.setProperty(jsonArray.getJSONObject(i).optString("Property"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("ServicePlanID"))) {
                    propertyDetails.setServicePlanId(jsonArray.getJSONObject(i).optString("ServicePlanID"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("ServicePlanName"))) {
                    propertyDetails.setServicePlanName(jsonArray.getJSONObject(i).optString("ServicePlanName"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("Addressid"))) {
                    propertyDetails.setAddressId(jsonArray.getJSONObject(i).optString("Addressid"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("CommunicationAddress"))) {
                    propertyDetails.setCommunicationAddress(jsonArray.getJSONObject(i).optString("CommunicationAddress"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("CommunicationAddress1"))) {
                    propertyDetails.setCommunicationAddress1(jsonArray.getJSONObject(i).optString("CommunicationAddress1"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("CommunicationAddress2"))) {
                    propertyDetails.setCommunicationAddress2(jsonArray.getJSONObject(i).optString("CommunicationAddress2"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("ZipCode"))) {
                    propertyDetails.setZipCode(jsonArray.getJSONObject(i).optString("ZipCode"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("CommunicationCity"))) {
                    propertyDetails.setCommunicationCity(jsonArray.getJSONObject(i).optString("CommunicationCity"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("CommunicationState"))) {
                    propertyDetails.setCommunicationState(jsonArray.getJSONObject(i).optString("CommunicationState"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("IsPOBox"))) {
                    propertyDetails.setIsPoBox(jsonArray.getJSONObject(i).optString("IsPOBox"));
                }

                if (!SCMUtils.isNullOrBlankString(jsonArray.getJSONObject(i).optString("UtilityAccountNumber"))) {
                    propertyDetails.setUtilityAccountNumber(jsonArray.getJSONObject(i).optString("UtilityAccountNumber"));
                }

                propertyDetailsArrayList.add(propertyDetails);
            }

            apiResponse.setData(propertyDetailsArrayList);
        } catch (Exception ex) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));

        }

        return apiResponse;
    }

    /**
     * All twelve keys are read with getString, so a single missing key in any element fails the
     * whole list. RequestID and RoleId go through Utils.parseIntOrDefault with 0 as the fallback
     * argument, and the rest go through valueOrDefault with an empty-string fallback.
     */
    private ApiResponse parseGuestUsers(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<GuestUser> guestUsers = new ArrayList();

            final JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {
                final GuestUser guestUser = new GuestUser();

                final JSONObject jsonObject = jsonArray.getJSONObject(i);

                guestUser.setExpirationDate(Utils.valueOrDefault(jsonObject.getString("ExpirationDate"), ""));
                guestUser.setExpirationStatus(Utils.valueOrDefault(jsonObject.getString("ExpirationStatus"), ""));
                guestUser.setGuestEmailAddress(Utils.valueOrDefault(jsonObject.getString("GuestEmailAddress"), ""));
                guestUser.setGuestName(Utils.valueOrDefault(jsonObject.getString("GuestName"), ""));
                guestUser.setRequestDate(Utils.valueOrDefault(jsonObject.getString("RequestDate"), ""));
                guestUser.setRequestId(Utils.parseIntOrDefault(jsonObject.getString("RequestID"), 0));
                guestUser.setRoleId(Utils.parseIntOrDefault(jsonObject.getString("RoleId"), 0));
                guestUser.setUtilityAccountNumber(Utils.valueOrDefault(jsonObject.getString("UtilityAccountNumber"), ""));
                guestUser.setStatus(Utils.valueOrDefault(jsonObject.getString("Status"), ""));
                guestUser.setCreatedDate(Utils.valueOrDefault(jsonObject.getString("CreatedDate"), ""));
                guestUser.setAccessExpiryDate(Utils.valueOrDefault(jsonObject.getString("AccessExpiryDate"), ""));
                guestUser.setRoleName(Utils.valueOrDefault(jsonObject.getString("RoleName"), ""));

                guestUsers.add(guestUser);
            }

            apiResponse.setData(guestUsers);

        } catch (Exception e) {
            // The stack trace is printed before the error lookup, so a missing key here shows up
            // in the log.
            e.printStackTrace();
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * RoleID and RoleName are mandatory in each element and are kept as strings. The key here is
     * RoleID, while guest users use RoleId.
     */
    private ApiResponse parseUserRoles(final String jsonText) {

        final ApiResponse apiResponse = new ApiResponse();

        try {
            final ArrayList<UserRole> userRoles = new ArrayList();

            final JSONArray jsonArray = new JSONArray(jsonText);

            for (int i = 0; i < jsonArray.length(); i++) {

                final JSONObject jsonAccountObject = jsonArray.getJSONObject(i);

                final UserRole userRole = new UserRole();

                userRole.setRoleId(jsonAccountObject.getString("RoleID"));
                userRole.setRoleName(jsonAccountObject.getString("RoleName"));

                userRoles.add(userRole);
            }

            apiResponse.setData(userRoles);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }

    /**
     * Flattens the array into a list of UtilityAccountNumber strings in array order and drops all
     * other fields. Duplicates are kept, and a missing key in any element fails the whole call.
     */
    private ApiResponse parseUtilityAccountNumbers(final String jsonText) {
        final ApiResponse apiResponse = new ApiResponse();

        try {

            final ArrayList<String> accounts = new ArrayList();
            final JSONArray jsonArray = new JSONArray(jsonText);
            for (int i = 0; i < jsonArray.length(); i++) {

                final JSONObject jsonObject = jsonArray.getJSONObject(i);

                String utilityAccountNumber = jsonObject.getString("UtilityAccountNumber");
                accounts.add(utilityAccountNumber);
            }

            apiResponse.setData(accounts);

        } catch (Exception e) {
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError(GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ErrorMessageKey), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getErrorMessageKey())));
        }

        return apiResponse;
    }
}
