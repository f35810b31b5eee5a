/*
 * Reads a one-time payment verification reply and turns each entry into an AccountDetails object
 * collected in a static list. parseVerification reads the top-level JSON object, takes its
 * objOneTimePaymentVerificationResponse member as text and parses that text as an array. It then
 * copies each element's fields onto a new AccountDetails. Along the way it writes UserID into
 * shared preferences and PaymentMode into ScmAppSettings, so those settings end up with the values
 * from the last element that carries them. Because the list is static and replaced by the
 * constructor, getResults returns an empty list after any new handler is created, until
 * parseVerification fills it.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.AccountDetails;

import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneTimePaymentHandler {

	/**
	 * Static, so every handler instance and every caller of getResults share the same list.
	 */
	private  static ArrayList results = null;

	JSONObject response = null;
	AccountDetails account = null;
    AesEncryptor helper = null;
	public  OneTimePaymentHandler() {
		
		// Replaces the shared list rather than clearing it. A caller still holding the old list
		// keeps the old entries.
		results =new ArrayList();
        helper = new AesEncryptor();
	}
	//-----Returns the verified account details------
	public  ArrayList getResults() {
		return results;
	}
	
	//-----Parse the one time payment verification response------

    public void parseVerification(String wholeResult) {
        JSONArray jsonArray;
        try {
            // The input must be a JSON object. Malformed text or a top-level array raises a
            // JSONException, which is caught below and leaves results unchanged.
            response = new JSONObject(wholeResult);

            // optString yields "" when the member is missing. When the member is an array, it
            // yields that array's JSON text, which is parsed again below.
            String simpleResult = response.optString("objOneTimePaymentVerificationResponse");
            // An empty member, or one whose text is "null", means there is nothing to verify, and
            // no entries are added.
            if (simpleResult != null && simpleResult.length() > 0
                    && !simpleResult.equalsIgnoreCase("null")) {

                // Logging is wrapped on its own so that a logging failure cannot stop the parse.
                try {
                    // The response carries login tokens, so only its size is logged
                    AppLog.debug("PreLoginPayBillhandler", "wholeresult length : "
                            + simpleResult.length());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                jsonArray = new JSONArray(simpleResult);

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        account = new AccountDetails();
                        final JSONObject jsonProductObj = jsonArray
                                .getJSONObject(i);

                        // optString returns "" for a missing key, so each of these setters
                        // receives a string, which is empty when the key is absent.
                        if (!(jsonProductObj.optString("AccountNumber")
                                .toString().equals(null))) {
                            account.setAccountNumber(jsonProductObj
                                    .optString("AccountNumber"));
                        }

                        if (!(jsonProductObj.optString("Address").toString()
                                .equals(null))) {
                            account.setAddress(jsonProductObj.optString("Address"));
                        }

                        if (!(jsonProductObj.optString("Addressid").toString()
                                .equals(null))) {
                            account.setAddressId(jsonProductObj.optString("Addressid"));
                        }

                        if (!(jsonProductObj.optString("CustomerType")
                                .toString().equals(null))) {
                            account.setCustomerType(jsonProductObj
                                    .optString("CustomerType"));
                        }

                        if (!(jsonProductObj.optString("CustomerTypeDesc")
                                .toString().equals(null))) {
                            account.setCustomerTypeDesc(jsonProductObj
                                    .optString("CustomerTypeDesc"));
                        }

                        if (!(jsonProductObj.optString("UserID").toString()
                                .equals(null))) {
                            account.setUserId(jsonProductObj.optString("UserID"));
                            // Besides setting it on the account, the UserID is stored in shared
                            // preferences under the user id key, so each element with a UserID
                            // overwrites the previous one there.
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                                    .putString(ScmAppSettings.Keys.getUserIdKey(),jsonProductObj.optString("UserID"));
                        }

                        if (!(jsonProductObj.optString("Name").toString()
                                .equals(null))) {
                            account.setName(jsonProductObj.optString("Name"));
                        }

                        if (!(jsonProductObj.optString("FirstName")
                                .toString().equals(null))) {
                            account.setFirstName(jsonProductObj.optString("FirstName"));
                        }

                        if (!(jsonProductObj.optString("LastName").toString()
                                .equals(null))) {
                            account.setLastName(jsonProductObj.optString("LastName"));
                        }

                        if (!(jsonProductObj.optString("CityName").toString()
                                .equals(null))) {
                            account.setCityName(jsonProductObj.optString("CityName"));
                        }

                        if (!(jsonProductObj.optString("StateName")
                                .toString().equals(null))) {
                            account.setStateName(jsonProductObj.optString("StateName"));
                        }

                        if (!(jsonProductObj.optString("ZipCode").toString()
                                .equals(null))) {
                            account.setZipCode(jsonProductObj.optString("ZipCode"));
                        }

                        if (!(jsonProductObj.optString("EmailID").toString()
                                .equals(null))) {
                            account.setEmailId(jsonProductObj.optString("EmailID"));
                        }

                        if (!(jsonProductObj.optString("MobilePhone")
                                .toString().equals(null))) {
                            account.setMobilePhone(jsonProductObj
                                    .optString("MobilePhone"));
                        }

                        if (!(jsonProductObj.optString("AccountID").toString()
                                .equals(null))) {
                            account.setAccountId(jsonProductObj.optString("AccountID"));
                        }

                        if (!(jsonProductObj.optString("LoginToken")
                                .toString().equals(null))) {
                            account.setLoginToken(jsonProductObj.optString("LoginToken"));
                        }

                        if (!(jsonProductObj.optString("TokenValue")
                                .toString().equals(null))) {
                            account.setTokenValue(jsonProductObj.optString("TokenValue"));
                        }

                        if (!(jsonProductObj.optString("DueDate").toString()
                                .equals(null))) {
                            account.setDueDate(jsonProductObj.optString("DueDate"));
                        }

                        // PaymentMode is stored in a global setting, not on the account, so only
                        // the last element that has the key decides the final value.
                        if (jsonProductObj.has("PaymentMode")) {
                            ScmAppSettings.Keys.setPaymentMode(jsonProductObj.optString("PaymentMode"));
                        }

                        if (jsonProductObj.has("TotalAmountDue")) {
                            account.setTotalAmountDue(jsonProductObj.optString("TotalAmountDue"));
                        }

                        // optBoolean gives false for values that are neither a boolean nor the
                        // text "true" or "false".
                        if (jsonProductObj.has("OverDueStatus")) {
                            account.setOverDueStatus(jsonProductObj
                                    .optBoolean("OverDueStatus"));
                        }

                        // The message is read only for overdue accounts. Otherwise it is left as
                        // the AccountDetails default.
                        if (account.isOverDueStatus()) {
                            if (jsonProductObj.has("OverDueStatusMessage"))
                                account.setOverDueStatusMessage(jsonProductObj
                                        .getString("OverDueStatusMessage"));
                        }

                        // Added even when some fields were empty, so the result holds one entry
                        // per array element.
                        results.add(account);

                    }
                }

            }
        } catch (JSONException e) {
            // A JSON error keeps the entries already added to the shared list and drops the rest
            // of the array.
            e.printStackTrace();
        }
    }
	
}
