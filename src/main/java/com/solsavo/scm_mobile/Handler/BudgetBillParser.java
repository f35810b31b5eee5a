/*
 * Parses the budget-bill response into a status and message, a list of color codes, a monthly
 * budget goal and one DateStamp per billing month. parseResponse reads each named array from the
 * root object in turn and fills the fields the getters expose, so the getters reflect the response
 * only after parseResponse has run. Lists are appended to and never cleared, so parsing a second
 * response on the same instance adds to the first one's entries. A JSONException is printed and
 * stops parsing where it occurs, keeping whatever was filled before.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.DateStamp;
import app.util.AppLog;
import app.billing.model.ColorCode;
import response.ApiResponse;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetBillParser extends ApiResponse{

    DateStamp budgetItem = null;
    JSONArray monthlyArray = null;
    JSONArray billArray = null;
    /**
     * Stay empty strings unless the response carries a non-empty status array; a later call
     * without one keeps the earlier values.
     */
    String status = "";
    String message = "";


    /**
     * Starts as an empty DateStamp and is only ever replaced by another new one, so
     * getMonthlyBudget never returns null, even when no monthly data arrives.
     */
    private DateStamp monthlyBudget = new DateStamp();
    private ArrayList budgetItems = new ArrayList();
    AesEncryptor utils;
    ArrayList colorCodes;

    public BudgetBillParser() {
        utils = new AesEncryptor();
        budgetItem = new DateStamp();
        colorCodes = new ArrayList();
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList getBudgetItems() {
        return budgetItems;
    }

    public DateStamp getMonthlyBudget() {
        return monthlyBudget;
    }

    public ArrayList getColorCodes() {
        return colorCodes;
    }

    public void parseResponse(String responseData){


        try {

            // Empty text or the literal null (any case) skips parsing and leaves every field as it
            // was.
            if((responseData.length() > 0)&&(!responseData.equalsIgnoreCase("null"))){


                JSONObject object = new JSONObject(responseData);

                JSONArray statusArry = object.optJSONArray("_BillingGetMyBudgetBillStatus");

                if((statusArry != null)&&(statusArry.length() > 0)){

                    // Only the first status entry is read; any further entries are ignored.
                    JSONObject statusObj = statusArry.optJSONObject(0);


                    status = statusObj.optString("Status");
                    message = statusObj.optString("Message");
                }


                JSONArray monthlyArray = object.optJSONArray("_BillingGetMyBudgetBillMonthlybudgetData");
                billArray = object.optJSONArray("_BillingGetMyBudgetBillData");

                JSONArray colorArry = object.optJSONArray("_GetColorCode");
                // Each color entry becomes a ColorCode with its ConfigValue and ConfigOption, in
                // response order; missing keys come through as empty strings from optString.
                for(int i=0;i < colorArry.length();i++){
                    ColorCode code = new ColorCode();
                    code.setConfigValue(colorArry.getJSONObject(i).optString("ConfigValue"));
                    code.setConfigOption(colorArry.getJSONObject(i).optString("ConfigOption"));

                    colorCodes.add(code);
                }

                if((monthlyArray != null)&&(monthlyArray.length() > 0)){

                    for(int i=0;i < monthlyArray.length();i++){

                       // A fresh DateStamp per row replaces the previous one, so with several rows
                       // only the last row's goal, Notify and NotifyText remain; rows A then B
                       // leave B's values.
                       monthlyBudget = new DateStamp();

                        if(!monthlyArray.getJSONObject(i).optString("Monthlybudget").toString().equals(null)){
                            monthlyBudget.setMonthlyBudgetGoal(monthlyArray.getJSONObject(i).optString("Monthlybudget"));
                        }

                        if(!monthlyArray.getJSONObject(i).optString("Notify").toString().equals(null)){
                            monthlyBudget.setNotify(monthlyArray.getJSONObject(i).optString("Notify"));
                        }

                        if(!monthlyArray.getJSONObject(i).optString("NotifyText").toString().equals(null)){
                            monthlyBudget.setNotifyText(monthlyArray.getJSONObject(i).optString("NotifyText"));
                        }
                    }

                }

                if((billArray != null)&&(billArray.length() > 0)){
                    AppLog.debug("Budgetmybill_monthlygoal_Handler","chartdata of budgetmybill : "+billArray.length());

                    for (int i = 0; i < billArray.length(); i++) {

                        // Each bill row gets its own DateStamp, appended in the response's order,
                        // so budgetItems lines up one to one with the rows of
                        // _BillingGetMyBudgetBillData.
                        budgetItem = new DateStamp();

                        // MOD and YOD are copied as text into setMonth and setYear.
                        if (!billArray.getJSONObject(i).optString("MOD").toString().equals(null)) {
                            budgetItem.setMonth(billArray.getJSONObject(i).optString("MOD").toString());
                        }

                        if (!billArray.getJSONObject(i).optString("YOD").toString().equals(null)) {
                            budgetItem.setYear(billArray.getJSONObject(i).optString("YOD").toString());
                        }

                        // Consumption, budget and zip values are stored as text, unconverted; a
                        // missing key stores an empty string.
                        if (!billArray.getJSONObject(i).optString("CurrentConsumed").toString().equals(null)) {
                            budgetItem.setCurrentConsumed(billArray.getJSONObject(i).optString("CurrentConsumed").toString());
                        }
                        if (!billArray.getJSONObject(i).optString("MonthlyBudget").toString().equals(null)) {
                            budgetItem.setMonthlyBudget(billArray.getJSONObject(i).optString("MonthlyBudget").toString());
                        }
                        if (!billArray.getJSONObject(i).optString("ZipConsumed").toString().equals(null)) {
                            budgetItem.setZipConsumed(billArray.getJSONObject(i).optString("ZipConsumed").toString());
                        }

                        budgetItems.add(budgetItem);
                    }

                }

            }
        }catch (JSONException e) {e.printStackTrace();}
    }
}
