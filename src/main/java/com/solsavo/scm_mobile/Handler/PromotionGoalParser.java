/*
 * Parses a response with two tables: Table rows become GoalEntry promotions and the first Table1
 * row fills a single GoalSummary holding the saving goal. parseResponse keeps each table array in
 * a field, builds one GoalEntry per promotion row with its 1-based position and appends it to the
 * promotion list, then copies Saving and SavingPeriod into the summary. Exceptions of any kind are
 * printed and stop parsing at that point. The getters return the live list and summary, so read
 * them after parseResponse.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import app.thermostat.GoalEntry;
import app.thermostat.GoalSummary;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionGoalParser {

    /**
     * Replaced with a new GoalEntry for every row before it is added, so the constructor's
     * instance never reaches the list.
     */
    GoalEntry promotion = null;
    /**
     * Fields rather than locals, so a later response lacking Table or Table1 reuses the arrays
     * from an earlier call and their promotions are appended again.
     */
    JSONArray promotionArray = null;
    JSONArray goalArray = null;
    private ArrayList promotions = null;

    /**
     * One summary object updated in place; values the response does not supply keep what an
     * earlier call stored.
     */
    GoalSummary savingGoal = new GoalSummary();
    AesEncryptor utils;
    public GoalSummary getSavingGoal() {
        return savingGoal;
    }

    public ArrayList getPromotions() {
        return promotions;
    }

    public PromotionGoalParser() {

        promotions = new ArrayList();
        utils = new AesEncryptor();
        promotion = new GoalEntry();
    }

    /**
     * Suppresses the unchecked warning raised by adding to the raw ArrayList.
     */
    @SuppressWarnings("unchecked")
    public void parseResponse(String responseData){


        try {
            // The literal null (any case) skips parsing; a null argument throws here and lands in
            // the generic catch.
            if(!responseData.equalsIgnoreCase("null")){
                JSONObject jsonobject = new JSONObject(responseData);

                // Table carries the promotion rows and Table1 the saving goal; has keeps a missing
                // table from overwriting the field.
                if(jsonobject.has("Table")) {
                    promotionArray = jsonobject.optJSONArray("Table");
                }

                if(jsonobject.has("Table1")) {
                    goalArray = jsonobject.optJSONArray("Table1");
                }

                if((promotionArray != null)&&(promotionArray.length() > 0)){

                    for (int i = 0; i < promotionArray.length(); i++) {
                        // Missing keys reach the setters as empty strings from optString, and
                        // every value, counts included, stays text.
                        promotion = new GoalEntry();

                        if (!promotionArray.getJSONObject(i).optString("CategoryName").toString().equals(null)) {
                            promotion.setCategoryName(promotionArray.getJSONObject(i).optString("CategoryName"));// Category name
                        }
                        if (!promotionArray.getJSONObject(i).optString("Description").toString().equals(null)) {
                            promotion.setDescription(promotionArray.getJSONObject(i).optString("Description"));//Description
                        }
                        if (!promotionArray.getJSONObject(i).optString("ImageUrl").toString().equals(null)) {
                            promotion.setImageUrl(promotionArray.getJSONObject(i).optString("ImageUrl"));//image Url
                        }
                        if (!promotionArray.getJSONObject(i).optString("PromotionId").toString().equals(null)) {
                            promotion.setPromotionId(promotionArray.getJSONObject(i).optString("PromotionId"));//Promotion id
                        }
                        if (!promotionArray.getJSONObject(i).optString("Title").toString().equals(null)) {
                            promotion.setTitle(promotionArray.getJSONObject(i).optString("Title"));
                        }

                        if (!promotionArray.getJSONObject(i).optString("AddedCount").toString().equals(null)) {
                            promotion.setAddedCount(promotionArray.getJSONObject(i).optString("AddedCount"));

                        }

                        if (!promotionArray.getJSONObject(i).optString("SavingValue").toString().equals(null)) {
                            promotion.setSavingValue(promotionArray.getJSONObject(i).optString("SavingValue"));
                        }

                        if (!promotionArray.getJSONObject(i).optString("AccountNumber").toString().equals(null)) {
                            promotion.setAccountNumber(promotionArray.getJSONObject(i).optString("AccountNumber"));
                        }

                        if (!promotionArray.getJSONObject(i).optString("LikeCount").toString().equals(null)) {
                            promotion.setLikeCount(promotionArray.getJSONObject(i).optString("LikeCount"));
                        }

                        if (!promotionArray.getJSONObject(i).optString("ShareCount").toString().equals(null)) {
                            promotion.setShareCount(promotionArray.getJSONObject(i).optString("ShareCount"));
                        }
                        if (!promotionArray.getJSONObject(i).optString("PromotionLike").toString().equals(null)) {
                            promotion.setPromotionLike(promotionArray.getJSONObject(i).optString("PromotionLike"));
                        }

                        if (!promotionArray.getJSONObject(i).optString("Views").toString().equals(null)) {
                            promotion.setViews(promotionArray.getJSONObject(i).optString("Views"));
                        }


                        // 1-based position in the list
                        promotion.setPosition( i + 1);
                        promotions.add(promotion);
                    }
                }

                // Only the first Table1 row is read; extra rows are ignored.
                if((goalArray != null)&&(goalArray.length() > 0)){
                    AppLog.debug("Budgetmybill_annuallygoal_handler","chartdata of budgetmybill : "+goalArray.length());

                    if (!goalArray.getJSONObject(0).optString("Saving").toString().equals(null)) {
                        savingGoal.setSaving(goalArray.getJSONObject(0).optString("Saving").toString());
                    }

                    if (!goalArray.getJSONObject(0).optString("SavingPeriod").toString().equals(null)) {
                        savingGoal.setSavingPeriod(goalArray.getJSONObject(0).optString("SavingPeriod").toString());
                    }

                }

            }

        } catch (JSONException e) {e.printStackTrace();
        } catch (Exception ex) {ex.printStackTrace();}
    }
}
