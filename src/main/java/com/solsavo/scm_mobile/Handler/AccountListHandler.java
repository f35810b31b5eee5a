/*
 * Turns a JSON array of a user's accounts into ServiceAccount objects kept in memory and
 * AccountRecord rows saved through ScmDBHelper. For each element, parseAccounts first loads any
 * stored record for the element's account number and then overwrites selected fields from the
 * response. Fields the response does not send keep their stored values. When an element's account
 * number matches SCMUtils.getStoredUserValue, that account is also handed to Utils as the current
 * account and user. After the loop the collected records are written in one batch, and callers
 * read the parsed ServiceAccount objects through getAccounts.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.ServiceAccount;

import entity.AccountRecord;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListHandler {

    JSONObject response = null;
    /**
     * Overwritten by every element that has a usable ZipCode, so after parsing it holds the value
     * from the last such element.
     */
    String zipCode = "";
    /**
     * Reassigned to a new object for each array element, so after parsing it refers to the last
     * element's account.
     */
    ServiceAccount serviceAccount = null;
    /**
     * Holds ServiceAccount objects in response order. parseAccounts appends to it and never clears
     * it, so parsing twice with the same handler puts the second batch after the first.
     */
    private ArrayList accounts = null;
    AesEncryptor helper = null;

    public AccountListHandler() {

        accounts = new ArrayList();
        helper = new AesEncryptor();
    }

    //-----Returns the Users Associate Account List------
    public ArrayList getAccounts() {

        // Returns the field itself, so later parseAccounts calls on this handler change the list a
        // caller already holds.
        return accounts;
    }

    //-----Parse the response from the web and store in db------
    public void parseAccounts(String wholeresult) {

        JSONArray jsonArray;
        try {
            // A body whose text is "null", in any case, means there are no accounts: nothing is
            // parsed, added or saved.
            if (!wholeresult.equalsIgnoreCase("null")) {

                jsonArray = new JSONArray(wholeresult);

                // Gets one record per array element in the same order as the ServiceAccount
                // objects added to accounts in this call, so index i in both refers to the same
                // element.
                List<AccountRecord> listAccountRecord = new ArrayList<>();
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        serviceAccount = new ServiceAccount();
                        AccountRecord accountRecord = new AccountRecord();

                        if (jsonArray.getJSONObject(i).optString("AccountNumber") != null && !jsonArray.getJSONObject(i).optString("AccountNumber").equalsIgnoreCase("null")) {
                            serviceAccount.setAccountNumber(jsonArray.getJSONObject(i).optString("AccountNumber"));

                            // The stored row for this account number becomes the base record, so
                            // values saved earlier survive unless the response overwrites them
                            // below.
                            accountRecord = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getSecurity(serviceAccount.getAccountNumber());

                            // If there is no stored row, the record starts empty, and only the
                            // fields copied below end up in it.
                            if (accountRecord == null)
                                accountRecord = new AccountRecord();

                            // The stored number is replaced only when it differs from the response
                            // number even ignoring case. For example, stored "ab12" with response
                            // "AB12" keeps "ab12", while stored "ab12" with response "cd34"
                            // becomes "cd34".
                            if (accountRecord.getAccountNumber() != null && !accountRecord.getAccountNumber().isEmpty() && serviceAccount.getAccountNumber() != null) {
                                if (!accountRecord.getAccountNumber().equalsIgnoreCase(serviceAccount.getAccountNumber())) {
                                    accountRecord.setAccountNumber(serviceAccount.getAccountNumber());
                                }
                            }
                        }

                        if (jsonArray.getJSONObject(i).optString("UserID") != null && !jsonArray.getJSONObject(i).optString("UserID").equalsIgnoreCase("null")) {
                            serviceAccount.setUserId(jsonArray.getJSONObject(i).optString("UserID"));
                            accountRecord.setUserId(serviceAccount.getUserId());
                        }

                        if (jsonArray.getJSONObject(i).optString("AddressId") != null && !jsonArray.getJSONObject(i).optString("AddressId").equalsIgnoreCase("null")) {
                            serviceAccount.setAddressId(jsonArray.getJSONObject(i).optString("AddressId"));
                            accountRecord.setAddressId(serviceAccount.getAddressId());
                        }
                        // AddressDetails, DefaultAddressId and DefaultAccountNumber are set only
                        // on the ServiceAccount, not on the record.
                        if (jsonArray.getJSONObject(i).optString("AddressDetails") != null && !jsonArray.getJSONObject(i).optString("AddressDetails").equalsIgnoreCase("null")) {
                            serviceAccount.setAddressDetails(jsonArray.getJSONObject(i).optString("AddressDetails"));
                        }
                        if (jsonArray.getJSONObject(i).optString("DefaultAddressId") != null && !jsonArray.getJSONObject(i).optString("DefaultAddressId").equalsIgnoreCase("null")) {
                            serviceAccount.setDefaultAddressId(jsonArray.getJSONObject(i).optString("DefaultAddressId"));
                        }

                        if (jsonArray.getJSONObject(i).optString("DefaultAccountNumber") != null && !jsonArray.getJSONObject(i).optString("DefaultAccountNumber").equalsIgnoreCase("null")) {
                            serviceAccount.setDefaultAccountNumber(jsonArray.getJSONObject(i).optString("DefaultAccountNumber"));
                        }

                        if (jsonArray.getJSONObject(i).optString("MeterType") != null && !jsonArray.getJSONObject(i).optString("MeterType").equalsIgnoreCase("null")) {
                            serviceAccount.setMeterType(jsonArray.getJSONObject(i).optString("MeterType"));
                            accountRecord.setMeterType(serviceAccount.getMeterType());
                        }

                        if (jsonArray.getJSONObject(i).optString("ZipCode") != null && !jsonArray.getJSONObject(i).optString("ZipCode").equalsIgnoreCase("null")) {
                            zipCode = jsonArray.getJSONObject(i).optString("ZipCode");
                            serviceAccount.setZipCode(jsonArray.getJSONObject(i).optString("ZipCode"));
                        }

                        // Only the texts "1" and "2" are copied onto both objects. Any other
                        // CustomerType value is not set by these lines, and the record's customer
                        // type is then taken from whatever the ServiceAccount already holds.
                        if (jsonArray.getJSONObject(i).optString("CustomerType") != null && !jsonArray.getJSONObject(i).optString("CustomerType").equalsIgnoreCase("null")) {
                            if (jsonArray.getJSONObject(i).optString("CustomerType") != null) {
                                if (jsonArray.getJSONObject(i).optString("CustomerType").equalsIgnoreCase("2")) {
                                    serviceAccount.setCustomerType("2");
                                } else if (jsonArray.getJSONObject(i).optString("CustomerType").equalsIgnoreCase("1")) {
                                    serviceAccount.setCustomerType("1");
                                }
                            }
                            if (serviceAccount.getCustomerType().equalsIgnoreCase("2")) {
                                accountRecord.setCustomerType("2");
                            } else if (serviceAccount.getCustomerType().equalsIgnoreCase("1")) {
                                accountRecord.setCustomerType("1");
                            }
                        }

                        // The presence check reads the value as text, but the stored value comes
                        // from optDouble. Text that is not a number therefore reaches setLongitude
                        // as NaN rather than being skipped. The same applies to Latitude below.
                        if (jsonArray.getJSONObject(i).optString("Longitude") != null && !jsonArray.getJSONObject(i).optString("Longitude").equalsIgnoreCase("null")) {

                            serviceAccount.setLongitude(jsonArray.getJSONObject(i).optDouble("Longitude"));
                        }

                        if (jsonArray.getJSONObject(i).optString("Latitude") != null && !jsonArray.getJSONObject(i).optString("Latitude").equalsIgnoreCase("null")) {
                            serviceAccount.setLatitude(jsonArray.getJSONObject(i).optDouble("Latitude"));
                        }

                        if (jsonArray.getJSONObject(i).optString("ElectricVehiclePlan") != null && !jsonArray.getJSONObject(i).optString("ElectricVehiclePlan").equalsIgnoreCase("null")) {
                            serviceAccount.setElectricVehiclePlan(jsonArray.getJSONObject(i).optString("ElectricVehiclePlan"));
                        }

                        if (jsonArray.getJSONObject(i).optString("CountryName") != null && !jsonArray.getJSONObject(i).optString("CountryName").equalsIgnoreCase("null")) {

                            serviceAccount.setCountryName(jsonArray.getJSONObject(i).optString("CountryName"));
                            accountRecord.setCountryName(serviceAccount.getCountryName());
                        }

                        if (jsonArray.getJSONObject(i).optString("CityName") != null && !jsonArray.getJSONObject(i).optString("CityName").equalsIgnoreCase("null")) {
                            serviceAccount.setCityName(jsonArray.getJSONObject(i).optString("CityName"));
                            accountRecord.setCityName(serviceAccount.getCityName());
                        }

                        if (jsonArray.getJSONObject(i).optString("StateCode") != null && !jsonArray.getJSONObject(i).optString("StateCode").equalsIgnoreCase("null")) {

                            serviceAccount.setStateCode(jsonArray.getJSONObject(i).optString("StateCode"));
                            accountRecord.setStateCode(serviceAccount.getStateCode());
                        }

                        if (jsonArray.getJSONObject(i).optString("RoleID") != null && !jsonArray.getJSONObject(i).optString("RoleID").equalsIgnoreCase("null")) {
                            serviceAccount.setRoleId(jsonArray.getJSONObject(i).optString("RoleID"));
                            accountRecord.setRoleId(serviceAccount.getRoleId());
                        }

                        if (jsonArray.getJSONObject(i).optString("UtilityAccountNumber") != null && !jsonArray.getJSONObject(i).optString("UtilityAccountNumber").equalsIgnoreCase("null")) {
                            serviceAccount.setUtilityAccountNumber(jsonArray.getJSONObject(i).optString("UtilityAccountNumber"));
                            accountRecord.setUtilityAccountNumber(serviceAccount.getUtilityAccountNumber());
                        }

                        // Address and CustomerTypeDesc go only onto the record. DefaultPaymentType
                        // below goes only onto the ServiceAccount.
                        if (jsonArray.getJSONObject(i).has("Address") && jsonArray.getJSONObject(i).optString("Address") != null && !jsonArray.getJSONObject(i).optString("Address").equalsIgnoreCase("null")) {
                            accountRecord.setAddress(jsonArray.getJSONObject(i).optString("Address"));
                        }

                        if (jsonArray.getJSONObject(i).has("CustomerTypeDesc") && jsonArray.getJSONObject(i).optString("CustomerTypeDesc") != null && !jsonArray.getJSONObject(i).optString("CustomerTypeDesc").equalsIgnoreCase("null")) {
                            accountRecord.setCustomerTypeDesc(jsonArray.getJSONObject(i).optString("CustomerTypeDesc"));
                        }

                        if (jsonArray.getJSONObject(i).has("DefaultPaymentType") && jsonArray.getJSONObject(i).optString("DefaultPaymentType") != null && !jsonArray.getJSONObject(i).optString("DefaultPaymentType").equalsIgnoreCase("null")) {
                            serviceAccount.setDefaultPaymentType(jsonArray.getJSONObject(i).optString("DefaultPaymentType"));
                        }

                        // The account that matches the stored user value, compared ignoring case,
                        // becomes the current account for Utils. This runs inside the loop, so if
                        // several elements match, each one is saved in turn and the last one wins.
                        if (serviceAccount.getAccountNumber() != null && !serviceAccount.getAccountNumber().isEmpty() && serviceAccount.getAccountNumber().equalsIgnoreCase(SCMUtils.getStoredUserValue())) {
                            Utils.saveAccountData(serviceAccount);
                            //saving the current user record
                            AccountRecord accountRecord1 = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValidation(serviceAccount.getUtilityAccountNumber());
                            if (accountRecord1 != null)
                                Utils.saveUserData(accountRecord1);
                            else
                                Utils.saveUserData(accountRecord);
                        }

                        // Records and accounts are added together, once per element, including
                        // elements that had no usable AccountNumber.
                        listAccountRecord.add(accountRecord);
                        accounts.add(serviceAccount);

                    }
                }
                // An empty array skips all database work. Otherwise the database is closed through
                // the helper instance, and then saveValidations writes every collected record in
                // one call.
                if (listAccountRecord.size() > 0) {
                    ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).closeDatabase();
                    ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).saveValidations(listAccountRecord);
                }
            }
        } catch (JSONException e) {
            // A JSON error jumps past the batch save. Accounts already appended, and any Utils
            // saves already made, stay in place, but no records are written.
            e.printStackTrace();
        }
    }
}
