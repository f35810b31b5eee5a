/*
 * Turns an energy report JSON response into one EfficiencyData comparison and a list of RankData
 * entries. parseEnergyReport reads resultset two into the comparison field and resultset one into
 * the rank list. Callers then read the results through getComparison and getRankList. The rank
 * list is static, so every instance shares whichever list the most recent constructor created, and
 * each parse appends to it.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.EfficiencyData;
import app.thermostat.RankData;
import app.util.AppLog;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyReportHandler {

	EfficiencyData comparison = null;
	RankData rank = null;
	/**
	 * Static, so constructing any handler swaps in a new empty list for all instances; callers
	 * still holding an earlier getRankList reference keep the old list.
	 */
	private static ArrayList rankList;
	/**
	 * Kept across calls on one instance: if a later response carries JSON null for a resultset,
	 * the array from the earlier call is parsed again.
	 */
	JSONArray comparisonArray = null;
	JSONArray rankArray = null;

	AesEncryptor helper;

	public EnergyReportHandler() {
		rankList = new ArrayList();
		helper = new AesEncryptor();
		comparison = new EfficiencyData();
	}

	public EfficiencyData getComparison() {
		return comparison;
	}

	public ArrayList getRankList() {
		return rankList;
	}

	/**
	 * response must not be Java null, because the first call on it would throw
	 * NullPointerException, which the JSONException catch does not handle; the literal text null,
	 * in any case, is skipped with nothing parsed.
	 */
	public void parseEnergyReport(String response) {
		try {
			if (!response.equalsIgnoreCase("null")) {

				JSONObject root = new JSONObject(response);
				// optString gives the text null for a JSON null, which skips the array; for an
				// absent key it gives an empty string, so getJSONArray runs and throws, ending the
				// whole parse in the catch.
				if (!root.optString("listEnergyReportResultsetTwo")
						.equalsIgnoreCase("null")) {
					comparisonArray = root
							.getJSONArray("listEnergyReportResultsetTwo");
				}

				if (!root.optString("listEnergyReportResultsetOne")
						.equalsIgnoreCase("null")) {
					rankArray = root
							.getJSONArray("listEnergyReportResultsetOne");
				}

				if (comparisonArray != null && comparisonArray.length() > 0) {

					for (int i = 0; i < comparisonArray.length(); i++) {

						// A new object on each pass means only the last element survives in
						// comparison; for a three-element array, getComparison returns the values
						// from index 2.
						comparison = new EfficiencyData();

						// String.equals(null) is always false, so this guard and each one like it
						// always passes and every setter runs, receiving an empty string when the
						// key is absent.
						if (!comparisonArray.getJSONObject(i)
								.optString("MonthYear").toString().equals(null))
							comparison.setMonthYear(comparisonArray.getJSONObject(i)
									.optString("MonthYear"));

						if (!comparisonArray.getJSONObject(i)
								.optString("AreaDefined").toString()
								.equals(null))
							comparison.setAreaDefined(comparisonArray.getJSONObject(i)
									.optString("AreaDefined"));

						if (!comparisonArray.getJSONObject(i)
								.optString("TotalHomes").toString().equals(null))
							comparison.setTotalHomes(comparisonArray.getJSONObject(i)
									.optString("TotalHomes"));

						if (!comparisonArray.getJSONObject(i)
								.optString("AboveMeHomes").toString()
								.equals(null))
							comparison.setAboveMeHomes(comparisonArray.getJSONObject(i)
									.optString("AboveMeHomes"));

						if (!comparisonArray.getJSONObject(i)
								.optString("BelowMeHomes").toString()
								.equals(null))
							comparison.setBelowMeHomes(comparisonArray.getJSONObject(i)
									.optString("BelowMeHomes"));

						if (!comparisonArray.getJSONObject(i)
								.optString("AboveMe").toString().equals(null))
							comparison.setAboveMe(comparisonArray.getJSONObject(i)
									.optString("AboveMe"));

						if (!comparisonArray.getJSONObject(i)
								.optString("BelowMe").toString().equals(null))
							comparison.setBelowMe(comparisonArray.getJSONObject(i)
									.optString("BelowMe"));

						if (!comparisonArray.getJSONObject(i)
								.optString("MyDifference").toString()
								.equals(null))
							comparison.setMyDifference(comparisonArray.getJSONObject(i)
									.optString("MyDifference"));
					}

				}

				if (rankArray != null && rankArray.length() > 0) {

					// Logs how many rank rows arrived before they are converted.
					AppLog.debug("budgetmybill_rank_Handler",
							"chartdata of budgetmybill : " + rankArray.length());

					for (int i = 0; i < rankArray.length(); i++) {
						rank = new RankData();
						if (!rankArray.getJSONObject(i).optString("RankNo")
								.toString().equals(null))
							rank.setRankNo(rankArray.getJSONObject(i).optString("RankNo")
									.toString());

						if (!rankArray.getJSONObject(i)
								.optString("Difference").toString().equals(null))
							rank.setDifference(rankArray.getJSONObject(i)
									.optString("Difference").toString());

						if (!rankArray.getJSONObject(i).optString("Month")
								.toString().equals(null))
							rank.setMonth(rankArray.getJSONObject(i).optString("Month")
									.toString());

						if (!rankArray.getJSONObject(i).optString("Year")
								.toString().equals(null))
							rank.setYear(rankArray.getJSONObject(i).optString("Year")
									.toString());

						// Appended and not cleared by this method, so parsing twice on one
						// instance leaves each rank in the shared list twice.
						rankList.add(rank);
					}

				}

			}

		} catch (JSONException e) {
			// Malformed JSON or a missing required array stops parsing at that point; ranks
			// already added to rankList stay there.
			e.printStackTrace();

		}

	}

}
