/*
 * Turns a rate response into one Billing_Ratepopup_dataset holding power, water and gas tariff
 * lists, and appends it to a list shared by every instance. parseRates reads GetPowerRate as
 * embedded JSON text and reads the water and gas rates as arrays on the root object, converting
 * each to TariffTier objects through Gson. Any exception is printed and leaves the list unchanged.
 * Call parseRates after construction, then read getResults.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solsavo.scm_mobile.dataset.Billing_Ratepopup_dataset;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import app.thermostat.TariffTier;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingRatepopupparser {

    /**
     * Static, so every instance shares it; each constructor call replaces it with a new empty
     * list, and getResults on any instance then returns that newest list.
     */
    private static ArrayList results;
    JSONObject root = null;

    Billing_Ratepopup_dataset dataset = null;
    String wholeResult = null;
    AesEncryptor utils;
    public BillingRatepopupparser() {
        results = new ArrayList();
        utils = new AesEncryptor();
    }

    public ArrayList getResults() {
        return results;
    }


    public void parseRates(String responseData){

        try {
            root = new JSONObject(responseData);

            // GetPowerRate holds the array as a JSON string, not a nested array, so it is read as
            // text and parsed below; a missing key yields an empty string, which makes the
            // JSONArray constructor throw into the catch.
            wholeResult = root.optString("GetPowerRate");
            if (!wholeResult.equalsIgnoreCase("null")){
                try { AppLog.debug("BillingRatepopupparser","wholeresult : "+wholeResult);
                } catch (Throwable tx) {tx.printStackTrace();}
                if (!wholeResult.equalsIgnoreCase("null")) {  //response will be not null

                    JSONArray rateArray = new JSONArray(wholeResult);

                    // Only a non-empty power array produces a dataset; water and gas are read only
                    // inside this branch.
                    if (rateArray.length() > 0) {

                        dataset = new Billing_Ratepopup_dataset();

                        if(rateArray.length() > 0){

                            // The org.json array is serialized and re-parsed into a Gson tree so
                            // Gson can map it; the TypeToken keeps the List<TariffTier> element
                            // type that erasure would otherwise lose.
                            JsonArray billingUsageArry = (JsonArray) new JsonParser().parse(rateArray.toString());

                            Type token = new TypeToken<List<TariffTier>>() {
                            }.getType();
                            ArrayList rateList = new Gson().fromJson(billingUsageArry, token);
                            dataset.setPowerList(rateList);
                            AppLog.debug("**power list***","billing_topiclist size "+rateList.size());
                        }
                        // optJSONArray returns null when the key is absent, so the water and gas
                        // keys must be present, even if empty, for the dataset to reach results.
                        JSONArray waterRateArray = root.optJSONArray("GetWaterRate");
                        if(waterRateArray.length() > 0){

                            JsonArray billingUsageArry = (JsonArray) new JsonParser().parse(waterRateArray.toString());

                            Type token = new TypeToken<List<TariffTier>>() {
                            }.getType();
                            ArrayList rateList = new Gson().fromJson(billingUsageArry, token);
                            dataset.setWaterList(rateList);
                            AppLog.debug("**water list***","billing_topiclist size "+rateList.size());
                        }

                        JSONArray gasRateArray = root.optJSONArray("GetGasRate");
                        if(gasRateArray.length() > 0){

                            JsonArray billingUsageArry = (JsonArray) new JsonParser().parse(gasRateArray.toString());

                            Type token = new TypeToken<List<TariffTier>>() {
                            }.getType();
                            ArrayList rateList2 = new Gson().fromJson(billingUsageArry, token);
                            dataset.setGasList(rateList2);
                            AppLog.debug("**gas list***","billing_topiclist size "+rateList2.size());
                        }

                        // Added only after all three lists are handled, so an exception anywhere
                        // above adds nothing.
                        results.add(dataset);
                    }
                }
            }
        } catch (JSONException e) {e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}
    }
}
