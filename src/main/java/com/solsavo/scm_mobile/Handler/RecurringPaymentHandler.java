/*
 * Parses a JSON array of saved recurring-payment methods into RecurringPayment objects held in a
 * static list. parseCards logs only the input length. It then builds one RecurringPayment per
 * element, copies card and bank fields onto it as strings and appends it. Each constructor call
 * replaces the list and each parseCards call appends to it, so getPaymentMethods shows everything
 * parsed since the most recent handler was created.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.RecurringPayment;

import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

public class RecurringPaymentHandler {

    /**
     * Static, so all instances share it, and creating any new handler gives later
     * getPaymentMethods callers a fresh empty list.
     */
    private static ArrayList paymentMethods = null;

    JSONObject response = null;
    RecurringPayment paymentMethod = null;
    AesEncryptor helper = null;

    public RecurringPaymentHandler() {

        paymentMethods = new ArrayList();
        helper = new AesEncryptor();
    }

    //-----Returns the parsed recurring payment methods------
    public ArrayList getPaymentMethods() {

        return paymentMethods;
    }

    //-----Parse the recurring payment details from the web------
    public void parseCards(String wholeResult) {

        JSONArray jsonArray;
        try {

            // The null check keeps the length log from failing on a null input, and the
            // surrounding catch keeps logging failures from stopping the parse.
            try {

                // The response carries card and bank details, so only its size is logged
                AppLog.debug("Recurring_detail_Handler", "wholeresult length : "
                        + (wholeResult == null ? 0 : wholeResult.length()));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The input must be a JSON array. Anything else raises a JSONException, which is
            // caught below, and nothing is added.
            jsonArray = new JSONArray(wholeResult);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    paymentMethod = new RecurringPayment();
                    // optString returns "" for a missing key, so each setter here receives a
                    // string, which is empty when the key is absent.
                    if (!(jsonArray.getJSONObject(i).optString("PaymentTypeID").toString()
                            .equals(null))) {
                        paymentMethod.setPaymentTypeId(jsonArray.getJSONObject(i).optString("PaymentTypeID"));
                    }
                    if (!(jsonArray.getJSONObject(i).optString("CardType").toString()
                            .equals(null))) {
                        paymentMethod.setCardType(jsonArray.getJSONObject(i).optString("CardType"));
                    }
                    if (!(jsonArray.getJSONObject(i).optString("NameOnCard").toString()
                            .equals(null))) {
                        paymentMethod.setNameOnCard(jsonArray.getJSONObject(i).optString("NameOnCard"));
                    }

                    if (!(jsonArray.getJSONObject(i).optString("CardId").toString()
                            .equals(null))) {
                        paymentMethod.setCardId(jsonArray.getJSONObject(i).optString("CardId"));
                    }
                    if (!(jsonArray.getJSONObject(i).optString("CardNumber")
                            .toString().equals(null))) {
                        paymentMethod.setCardNumber(jsonArray.getJSONObject(i).optString("CardNumber"));
                    }

                    if (!(jsonArray.getJSONObject(i).optString("RecurringId")
                            .toString().equals(null))) {
                        paymentMethod.setRecurringId(jsonArray.getJSONObject(i).optString("RecurringId"));
                    }

                    if (!(jsonArray.getJSONObject(i).optString("RecPaymentDateRecPaymentDate")
                            .toString().equals(null))) {
                        paymentMethod.setRecPaymentDate(jsonArray.getJSONObject(i).optString("RecPaymentDate"));
                    }
                    if (!(jsonArray.getJSONObject(i).optString("ExpirationDate")
                            .toString().equals(null))) {
                        paymentMethod.setExpirationDate(jsonArray.getJSONObject(i).optString("ExpirationDate"));
                    }
                    if (!(jsonArray.getJSONObject(i).optString("BankRoutingNumber")
                            .toString().equals(null))) {
                        paymentMethod.setBankRoutingNumber(jsonArray.getJSONObject(i).optString("BankRoutingNumber"));
                    }

                    // Each element adds exactly one entry, in response order.
                    paymentMethods.add(paymentMethod);
                }

            }


        } catch (JSONException e) {
            // A JSON error part way through keeps the methods already appended to the shared list
            // and drops the remaining elements.
            e.printStackTrace();
        }

    }

}
