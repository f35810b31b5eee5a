/*
 * Reads the GetPaymentsDetailsMobResult reply, decodes the inner array it holds as a string, and
 * for each element takes its cardlist and banklist arrays with optJSONArray. The three static
 * lists are shared by all instances and replaced with empty lists by each constructor call. A
 * JSONException ends the pass and is only printed.
 */
package com.solsavo.scm_mobile.Handler;

import android.content.Context;

import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;

import java.util.ArrayList;

import response.ApiResponse;
import app.util.AppLog;
import app.payment.PaymentDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsHandler extends ApiResponse {


    JSONObject response = null;
    JSONArray responseArray = null;
    PaymentDetails responseHolder = null;

    private static ArrayList cardList;
    private static ArrayList bankList;
    private static ArrayList paymentList;
    /**
     * Taken from GlobalAccess when the handler is created, so the application context must already
     * be set up by then.
     */
    Context context = GlobalAccess.getInstance().getApplicationContext();

    AesEncryptor helper;

    public PaymentDetailsHandler() {

        cardList = new ArrayList();
        bankList = new ArrayList();
        paymentList = new ArrayList();
        helper = new AesEncryptor();
    }

    public void parsePayments(String wholeresult, Boolean cardCondition, Boolean bankCondition) {
        try {

            JSONObject jobj;

            JSONArray jarray;

            String paylist;

            // optString returns the text "null" for a JSON null result, which the check below
            // skips; a missing key gives an empty string, and new JSONArray then throws into the
            // catch.
            jobj = new JSONObject(wholeresult);
            response = jobj;

            paylist = jobj.optString("GetPaymentsDetailsMobResult");

            if (!paylist.equalsIgnoreCase("null")) {
                AppLog.debug("Payment_details_Handler", "wholeresult : " + paylist);
                {

                    if (!paylist.equalsIgnoreCase("null")) {

                        jarray = new JSONArray(paylist);

                        {
                            if (jarray.length() > 0) {

                                for (int i = 0; i < jarray.length(); i++) {

                                    // optJSONArray returns null when the key is absent or not an
                                    // array, so each element must carry a cardlist array for the
                                    // next line to run.
                                    JSONArray cardlist = jarray.optJSONObject(i).optJSONArray("cardlist");

                                    if (!cardlist.toString().equals(null)) {


                                    }

                                    // The same rule holds for banklist: each element needs an
                                    // array under that key.
                                    JSONArray banklist = jarray.optJSONObject(i).optJSONArray("banklist");

                                    if (!banklist.toString().equals(null)) {


                                    }
                                }
                            }

                        }

                    }

                }

            }

        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
