/*
 * Parses the GetTransactionDetailsMobResult reply into Transaction objects, each with an amount
 * and a date, appended to a static list that getTransactions returns. The result value is a JSON
 * array held as a string, so it is decoded a second time, and each element becomes one
 * Transaction. The list is shared by all instances and replaced by each constructor call. A
 * JSONException ends the pass and is only printed.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.Transaction;
import app.util.AppLog;

import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailsParser {

    JSONObject response = null;

    JSONArray responseArray = null;

    /**
     * Static, so constructing a new parser replaces the list that the getter of every instance
     * returns.
     */
    private static ArrayList transactions;

    AesEncryptor helper;

    public TransactionDetailsParser() {

        transactions = new ArrayList();

        helper = new AesEncryptor();


    }
    Transaction transaction = null;

    public ArrayList getTransactions() {
        return transactions;
    }

    public void parse(String wholeresult) {
        try {

            JSONObject jobj;

            JSONArray jarray;

            String TransactionDetailsResult;

            jobj = new JSONObject(wholeresult);
            response = jobj;

            // A JSON null result comes back as the text "null" and is skipped; a missing key gives
            // an empty string, which makes new JSONArray throw.
            TransactionDetailsResult = jobj.optString("GetTransactionDetailsMobResult");

            if (!TransactionDetailsResult.equalsIgnoreCase("null")) {

                {
                    // Logging is wrapped so a Throwable from it cannot stop the parse.
                    try {

                        AppLog.debug("Paybill_PAyment_Credit_parser", "wholeresult : " + TransactionDetailsResult);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                {

                    if (!TransactionDetailsResult.equalsIgnoreCase("null")) {

                        jarray = new JSONArray(TransactionDetailsResult);

                        {
                            if (jarray.length() > 0) {

                                for (int i = 0; i < jarray.length(); i++) {

                                    transaction = new Transaction();

                                    // Both fields keep the strings optString returns, so a numeric
                                    // amount 12.5 becomes "12.5" and a missing key becomes an
                                    // empty string; the amount and the date are not parsed here.
                                    if (!jarray.getJSONObject(i).optString("TransactionAmount").toString().equals(null)) {
                                        transaction.setTransactionAmount(jarray.getJSONObject(i).optString("TransactionAmount"));
                                    }

                                    if (!jarray.getJSONObject(i).optString("TransactionDate").toString().equals(null)) {
                                        transaction.setTransactionDate((jarray.getJSONObject(i).optString("TransactionDate")));
                                    }



                                    // Entries are appended in array order, so the list keeps the
                                    // reply's ordering.
                                    transactions.add(transaction);

                                }
                            }

                        }

                    }

                }

            }


        }

        catch (JSONException e) {
            // Transactions added before a malformed element stay in the list.
            e.printStackTrace();
        }
    }
}
