/*
 * Reads the GetAllMastersMobResult reply into five lists of option objects (utility providers,
 * household sizes, occupancies, monthly bills and income ranges) plus default household values.
 * The result string is decoded as an array and every element is processed in turn. For each
 * element the DefaultHousehold object fills two static strings and two instance strings, then each
 * nested array becomes objects appended to its list. The lists are instance fields, so each parser
 * keeps its own, while householdId and billId are static and outlive the instance. A JSONException
 * stops the pass and is only printed.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.BillOption;
import app.thermostat.ChoiceItem;
import app.thermostat.IncomeOption;
import app.thermostat.OccupancyType;
import app.thermostat.UtilityProvider;
import app.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowIncomeMasterParser {

	JSONObject response = null;

	/**
	 * Public and also returned by a getter; parse appends to it, so entries from all elements of
	 * the result array are merged into one list.
	 */
	public ArrayList utilityProviders;

	public ArrayList householdSizes;

	public ArrayList occupancies;

	public ArrayList incomeRanges;


	public ArrayList monthlyBills;

	/**
	 * Static, so the most recent parse on any instance sets it and it can be read without an
	 * instance; each element processed overwrites it.
	 */
	public static String householdId="";
	public static String billId="";

	/**
	 * Instance copies of the default household's bill and size, overwritten per element in the
	 * same way as the static ids.
	 */
	String typicalMonthlyEnergyBills;

	String householdSize;

	public ArrayList getMonthlyBills() {
		return monthlyBills;
	}

	public ArrayList getHouseholdSizes() {
		return householdSizes;
	}

	public ArrayList getIncomeRanges() {
		return incomeRanges;
	}

	public ArrayList getOccupancies() {
		return occupancies;
	}

	public String getTypicalMonthlyEnergyBills() {
		return typicalMonthlyEnergyBills;
	}

	public String getHouseholdSize() {
		return householdSize;
	}

	/**
	 * Scratch references reused inside the loops; each list keeps its own objects, so these end up
	 * pointing at the last ones created.
	 */
	IncomeOption incomeRange = null;

	OccupancyType occupancy = null;

	UtilityProvider utilityProvider = null;

	ChoiceItem householdSizeItem = null;

	BillOption monthlyBill = null;

	public ArrayList getUtilityProviders() {
		return utilityProviders;
	}

	public LowIncomeMasterParser() {

		utilityProviders = new ArrayList();
		householdSizes = new ArrayList();
		occupancies = new ArrayList();
		incomeRanges = new ArrayList();
		monthlyBills = new ArrayList();

	}

	public void parse(String wholeresult) {

		try {

			JSONObject jobj;

			JSONArray jarray;

			String LowIncomeResult;

			jobj = new JSONObject(wholeresult);
			response = jobj;

			// optString gives "null" for a JSON null value, which the check below stops; an absent
			// key gives an empty string, which makes new JSONArray throw.
			LowIncomeResult = jobj.optString("GetAllMastersMobResult");

			if (!LowIncomeResult.equalsIgnoreCase("null")) {

				{
					// The debug call is wrapped so that any Throwable from logging cannot abort
					// parsing.
					try {

						AppLog.debug("LowIncomeMasterListParser", "wholeresult : " + LowIncomeResult);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				{

					if (!LowIncomeResult.equalsIgnoreCase("null")) {

						jarray = new JSONArray(LowIncomeResult);

						{
							if (jarray.length() > 0) {

								// Every element adds to the same lists, so a reply with two
								// elements of three providers each yields six providers.
								for (int i = 0; i < jarray.length(); i++) {

									// DefaultHousehold is read as a string and parsed back; if it
									// is missing, the empty string makes JSONObject throw and none
									// of this element's lists are filled.
									String DefaultHousehold=jarray.getJSONObject(i).optString("DefaultHousehold");
									JSONObject oDefaultHousehold=new JSONObject(DefaultHousehold);

									// These four assignments run once per element, so with more
									// than one element only the last one's defaults remain.
									billId = oDefaultHousehold.optString("BillId");
									householdId = oDefaultHousehold.optString("HouseHoldId");
									typicalMonthlyEnergyBills=oDefaultHousehold.optString("TypicalMonthlyEnergyBills");
									householdSize=oDefaultHousehold.optString("HouseholdSize");


									String UtilityProviderlist = jarray.getJSONObject(i).optString("oUtilityProviders");
									// Each nested list here and below is parsed again from a
									// string; a missing key throws, which stops this element and
									// all later ones while keeping the lists already filled.
									JSONArray utilityProvideritemarray = new JSONArray(UtilityProviderlist);

									for (int j = 0; j < utilityProvideritemarray.length(); j++) {

										utilityProvider = new UtilityProvider();

										if (!utilityProvideritemarray.getJSONObject(j).optString("UtilityProviderName").toString().equals(null)) {
											utilityProvider.setName(utilityProvideritemarray.getJSONObject(j).optString("UtilityProviderName"));

										}
										if (!utilityProvideritemarray.getJSONObject(j).optString("ID").toString().equals(null)) {
											utilityProvider.setId(utilityProvideritemarray.getJSONObject(j).optString("ID"));
										}
										// IDs here and in the later loops stay as the strings
										// optString returns, so a numeric ID 7 is stored as "7".
										utilityProviders.add(utilityProvider);

									}

									String householdsizes = jarray.getJSONObject(i).optString("oHouseHoldSizeList");

									JSONArray householdsizearray = new JSONArray(householdsizes);

									for (int j = 0; j < householdsizearray.length(); j++) {

										householdSizeItem = new ChoiceItem();
										if (!householdsizearray.getJSONObject(j).optString("HouseholdSize").toString().equals(null)) {
											householdSizeItem.setHouseholdSize(householdsizearray.getJSONObject(j).optString("HouseholdSize"));

										}

										if (!householdsizearray.getJSONObject(j).optString("ID").toString().equals(null)) {
											householdSizeItem.setId(householdsizearray.getJSONObject(j).optString("ID"));
										}
										householdSizes.add(householdSizeItem);

									}

									String OccupancyList = jarray.getJSONObject(i).optString("oOccupancyList");
									JSONArray OccupancyListarray = new JSONArray(OccupancyList);

									for (int j = 0; j < OccupancyListarray.length(); j++) {

										occupancy = new OccupancyType();

										if (!OccupancyListarray.getJSONObject(j).optString("OccupancyType").toString().equals(null)) {
											occupancy.setOccupancyType(OccupancyListarray.getJSONObject(j).optString("OccupancyType"));

										}
										if (!OccupancyListarray.getJSONObject(j).optString("ID").toString().equals(null)) {
											occupancy.setId(OccupancyListarray.getJSONObject(j).optString("ID"));
										}
										occupancies.add(occupancy);

									}


									String MonthlyEnergyBills = jarray.getJSONObject(i).optString("oMonthlyEnergyBills");
									JSONArray MonthlyEnergyBillsarray = new JSONArray(MonthlyEnergyBills);

									for (int j = 0; j < MonthlyEnergyBillsarray.length(); j++) {

										monthlyBill = new BillOption();

										if (!MonthlyEnergyBillsarray.getJSONObject(j).optString("TypicalMonthlyEnergyBills").toString().equals(null)) {
											monthlyBill.setTypicalMonthlyEnergyBills(MonthlyEnergyBillsarray.getJSONObject(j).optString("TypicalMonthlyEnergyBills"));

										}
										if (!MonthlyEnergyBillsarray.getJSONObject(j).optString("ID").toString().equals(null)) {
											monthlyBill.setId(MonthlyEnergyBillsarray.getJSONObject(j).optString("ID"));
										}
										monthlyBills.add(monthlyBill);

									}

									// Income range bounds are likewise stored as text; nothing
									// here checks that RangeFromValue is below RangeToValue.
									String oIncomeItem = jarray.getJSONObject(i).optString("oIncomeRangeList");
									JSONArray oIncomeItemarray = new JSONArray(oIncomeItem);

									for (int j = 0; j < oIncomeItemarray.length(); j++) {

										incomeRange = new IncomeOption();

										if (!oIncomeItemarray.getJSONObject(j).optString("IncomeRange").toString().equals(null)) {
											incomeRange.setIncomeRange(oIncomeItemarray.getJSONObject(j).optString("IncomeRange"));

										}

										if (!oIncomeItemarray.getJSONObject(j).optString("RangeFromValue").toString().equals(null)) {
											incomeRange.setRangeFromValue(oIncomeItemarray.getJSONObject(j).optString("RangeFromValue"));

										}

										if (!oIncomeItemarray.getJSONObject(j).optString("RangeToValue").toString().equals(null)) {
											incomeRange.setRangeToValue(oIncomeItemarray.getJSONObject(j).optString("RangeToValue"));

										}

										if (!oIncomeItemarray.getJSONObject(j).optString("LIHEAP").toString().equals(null)) {
											incomeRange.setLiheap(oIncomeItemarray.getJSONObject(j).optString("LIHEAP"));

										}

										if (!oIncomeItemarray.getJSONObject(j).optString("CARE").toString().equals(null)) {
											incomeRange.setCare(oIncomeItemarray.getJSONObject(j).optString("CARE"));

										}

										if (!oIncomeItemarray.getJSONObject(j).optString("ID").toString().equals(null)) {
											incomeRange.setId(oIncomeItemarray.getJSONObject(j).optString("ID"));
										}
										incomeRanges.add(incomeRange);

									}

								}
							}

						}

					}

				}

			}

		}

		catch (JSONException e) {
			// Printed and not rethrown; after a failure the lists keep what was built before the
			// failing key.
			e.printStackTrace();
		}

	}

}
