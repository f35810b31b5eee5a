/*
 * Builds SavingTip objects from the EfficiencyData array in a saving-tips JSON response and
 * collects them in a list read through getSavingTips. The constructor replaces the static list
 * shared by all instances. parseSavingTips then appends one tip per array element, copying its
 * string fields, normalising the IsExternal and IsDRProgram flags and numbering each tip by its
 * position.
 */
package com.solsavo.scm_mobile.Handler;

import app.util.AppLog;
import models.SavingTip;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingTipsHandler {

	JSONObject root = null;
	SavingTip tips = null;
	/**
	 * Static and replaced by each constructor call, so a new handler gives every instance an empty
	 * list, while earlier getSavingTips references keep the old one.
	 */
	private static ArrayList savingTips;
	AesEncryptor helper;

	public SavingTipsHandler() {
		savingTips = new ArrayList();
		helper = new AesEncryptor();
	}

	public ArrayList getSavingTips() {
		return savingTips;
	}

	/**
	 * A response that is not a JSON object throws JSONException in the first step, which the catch
	 * below logs, and no tips are added.
	 */
	public void parseSavingTips(String response, boolean myFavFlag) {
		try {

			root = new JSONObject(response);

			// optString turns an embedded array into its JSON text and a JSON null into the text
			// null, so both forms are handled; a missing key yields an empty string, which the
			// JSONArray constructor below rejects with JSONException.
			String wholeresult = root.optString("EfficiencyData");

			if (!wholeresult.equalsIgnoreCase("null")) {
				AppLog.debug("SavingTipshandler", "wholeresult : "
						+ wholeresult);

				if (!wholeresult.equalsIgnoreCase("null")) {
					JSONArray array = new JSONArray(wholeresult);

					// An empty array adds nothing and leaves the list as it was.
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							tips = new SavingTip();

							// Like each optString guard in this loop, equals(null) is false for
							// any string, so the setter always runs and an absent key sets an
							// empty string.
							if (!array.getJSONObject(i)
									.optString("CategoryName").toString()
									.equals(null))
								tips.setCategoryName(array.getJSONObject(i).optString(
										"CategoryName"));

							if (!array.getJSONObject(i)
									.optString("Description").toString()
									.equals(null))
								tips.setDescription(array.getJSONObject(i).optString(
										"Description"));

							if (!array.getJSONObject(i).optString("ImageUrl")
									.toString().equals(null))
								tips.setImageUrl(array.getJSONObject(i).optString(
										"ImageUrl"));

							if (!array.getJSONObject(i)
									.optString("PromotionId").toString()
									.equals(null))
								tips.setPromotionId(array.getJSONObject(i).optString(
										"PromotionId"));

							if (!array.getJSONObject(i).optString("Title")
									.toString().equals(null))
								tips.setTitle(array.getJSONObject(i).optString("Title"));

							if (!array.getJSONObject(i)
									.optString("AddedCount").toString()
									.equals(null))
								tips.setAddedCount(array.getJSONObject(i).optString(
										"AddedCount"));

							if (!array.getJSONObject(i)
									.optString("SavingValue").toString()
									.equals(null))
								tips.setSavingValue(array.getJSONObject(i).optString(
										"SavingValue"));

							if (!array.getJSONObject(i)
									.optString("AccountNumber").toString()
									.equals(null))
								tips.setAccountNumber(array.getJSONObject(i).optString(
										"AccountNumber"));

							if (!array.getJSONObject(i).optString("ColorHEX")
									.toString().equals(null))
								tips.setColorHex(array.getJSONObject(i).optString("ColorHEX"));

							if (!array.getJSONObject(i)
									.optString("LikeCount").toString()
									.equals(null))
								tips.setLikeCount(array.getJSONObject(i).optString("LikeCount"));

							if (!array.getJSONObject(i)
									.optString("PromotionLike").toString()
									.equals(null))
								tips.setPromotionLike(array.getJSONObject(i).optString(
										"PromotionLike"));

							if (!array.getJSONObject(i).optString("Views")
									.toString().equals(null))
								tips.setViews(array.getJSONObject(i).optString("Views"));

							if (!array.getJSONObject(i)
									.optString("RebateProgramDesc").toString()
									.equals(null))
								tips.setRebateProgramDesc(array.getJSONObject(i).optString(
										"RebateProgramDesc"));

							if (!array.getJSONObject(i)
									.optString("ShareCount").toString()
									.equals(null))
								tips.setShareCount(array.getJSONObject(i).optString("ShareCount"));

							if (!array.getJSONObject(i)
									.optString("program_status").toString()
									.equals(null))
								tips.setProgramStatus(array.getJSONObject(i).optString(
										"program_status"));

							// Only a present value touches the flag. It is matched without regard
							// to case and stored as the text True or False, so true or TRUE become
							// True and a value such as 1 becomes False. An absent value leaves
							// setExternal uncalled.
							if (!SCMUtils.isNullOrEmpty(array.getJSONObject(i)
									.optString("IsExternal"))) {
								if (array.getJSONObject(i).optString(
										"IsExternal").equalsIgnoreCase("True")) {
									tips.setExternal("True");
								} else {
									tips.setExternal("False");
								}
							}

							if (!array.getJSONObject(i)
									.optString("ExternalLink").toString()
									.equals(null))
								tips.setExternalLink(array.getJSONObject(i).optString(
										"ExternalLink"));

							// Same rule as IsExternal, but stored as a boolean: True in any case
							// gives true, any other present value gives false, and an absent one
							// leaves setDRProgram uncalled.
							if (!SCMUtils.isNullOrEmpty(array.getJSONObject(i)
									.optString("IsDRProgram"))) {
								if (array.getJSONObject(i).optString(
										"IsDRProgram").equalsIgnoreCase("True")) {
									tips.setDRProgram(true);
								} else {
									tips.setDRProgram(false);
								}
							}

							// one-based position of the tip in the list
							tips.setSerialnumber(i + 1);

							// Numbering restarts at 1 on every call, so a second parse appends
							// tips numbered 1, 2 and so on again after the first batch.
							savingTips.add(tips);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed element stops the loop there; tips added before it stay in the list.
			e.printStackTrace();
		}
	}

}
