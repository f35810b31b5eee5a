/*
 * Parses the smart-home detail response for one appliance into a SmartHomeAppliance, choosing
 * which fields and schedule entries to read by the applianceType given to the constructor.
 * parseSmartHome takes the first element of the GetSmartHomeMobResult array and reads its Data
 * object for the appliance fields. It reads the Days array for per-day ApplianceSchedule entries,
 * then appends the appliance to the list returned by getAppliances. The list belongs to the
 * instance and is not cleared, so each call that completes without an exception and with a
 * non-null result adds one more appliance.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.ApplianceSchedule;
import app.thermostat.SmartHomeAppliance;
import app.util.AppLog;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeDetailHandler {

	JSONObject root = null;

	/**
	 * Rebuilt on every call; after a completed parse it refers to the same object last appended to
	 * appliances.
	 */
	SmartHomeAppliance appliance = null;
	ApplianceSchedule schedule = null;

	/**
	 * Per-instance, so separate handlers do not share results; the getter hands out this list
	 * itself, so later parses show up in references already returned.
	 */
	ArrayList appliances = null;

	AesEncryptor helper;

	/**
	 * Selects the branch in parseSmartHome. Values 1 to 9 each have a field set, and any other
	 * value still yields an appliance, with none of its fields set by this class.
	 */
	int applianceType;

	public SmartHomeDetailHandler(int applianceType) {
		this.applianceType = applianceType;
		helper = new AesEncryptor();
		appliances = new ArrayList();
	}

	public ArrayList getAppliances() {
		return appliances;
	}

	/**
	 * A response that is not a JSON object, or any required value that is missing, throws
	 * JSONException; the catch logs it and nothing is added for that call.
	 */
	public void parseSmartHome(String response) {
		try {
			root = new JSONObject(response);
			JSONArray array = null;
			JSONObject appJsonObject = null;
			JSONObject data = null;
			JSONArray days = null;
			// optString gives the text null when the result is JSON null, which skips parsing; an
			// absent key gives an empty string, which the JSONArray constructor below rejects.
			String wholeresult = root.optString("GetSmartHomeMobResult");
			if (!wholeresult.equalsIgnoreCase("null")) {

				// Logging sits inside its own catch of Throwable, so a failure while logging
				// cannot stop the parse.
				try {
					AppLog.debug("SmartHomeDetailparser", "wholeresult : "
							+ wholeresult);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				if (!wholeresult.equalsIgnoreCase("null")) {
					array = new JSONArray(wholeresult);
					// Only the first element is read and any further elements are ignored; an
					// empty array throws JSONException.
					appJsonObject = array.getJSONObject(0);

					// Data is required: getJSONObject throws if it is absent or not an object, so
					// no appliance is added.
					data = appJsonObject.getJSONObject("Data");

					// Days must be present as an array or as JSON null. JSON null leaves days
					// null, which the loop guards below treat as no schedule. An absent key gives
					// an empty string here, and getJSONArray then throws.
					if (!appJsonObject.optString("Days").equalsIgnoreCase(
							"null")) {
						days = appJsonObject.getJSONArray("Days");
					}

					appliance = new SmartHomeAppliance();

					// Branches differ in which Data keys they copy and whether each day also reads
					// SleepTime. For example, type 1 reads TypeOfWash with DayName, IsOn and
					// OnTime per day, while type 2 reads Brightness and adds SleepTime, as do
					// types 3, 4 and 7.
					if (applianceType == 1) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance.setTypeOfWash(data.optString("TypeOfWash"));
						// getInt throws if IsActive is absent or cannot be read as an int,
						// dropping the whole appliance, whereas the optString reads above fall
						// back to an empty string.
						appliance.setIsActive(data.getInt("IsActive"));

						// The days != null test in the loop condition lets a JSON-null Days
						// produce an appliance with no schedule entries.
						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							// The equals(null) guards here never fail, so every setter runs;
							// setIsOn still uses getInt, which throws when IsOn is absent or not a
							// number even though its guard passed.
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							// Each day becomes its own schedule object, added in array order.
							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 2) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance.setBrightness(data.optString("Brightness"));
						appliance.setIsActive(data.getInt("IsActive"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							if (!days.getJSONObject(i).optString("SleepTime")
									.toString().equals(null))
								schedule.setSleepTime(days.getJSONObject(i).optString(
										"SleepTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 3) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						// The keys RoomTemprature and SetTemprature are read exactly as spelled
						// here; any other spelling would make optString return an empty string.
						appliance
								.setRoomTemperature(data.optString("RoomTemprature"));
						appliance.setIsActive(data.getInt("IsActive"));

						appliance.setSetTemperature(data.optString("SetTemprature"));
						appliance.setAutoOrFan(data.optString("AutoOrFan"));


						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							if (!days.getJSONObject(i).optString("SleepTime")
									.toString().equals(null))
								schedule.setSleepTime(days.getJSONObject(i).optString(
										"SleepTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 4) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance.setMode(data.optString("Mode"));
						appliance.setIsActive(data.getInt("IsActive"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							if (!days.getJSONObject(i).optString("SleepTime")
									.toString().equals(null))
								schedule.setSleepTime(days.getJSONObject(i).optString(
										"SleepTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 5) {
						// Type 5 reads neither IsActive nor a schedule, so the Days check above
						// still applies to the response, but its entries are never used.
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance.setMode(data.optString("Mode"));
						appliance
								.setFridgeTemp(data.optString("FridgeTemp"));
						appliance
								.setFreezerTemp(data.optString("FreezerTemp"));
						appliance
								.setRefrigeratorLight(data.optString("RefrigeratorLight"));
						appliance
								.setWaterFilterStatus(data.optString("WaterFilterStatus"));

					} else if (applianceType == 6) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						// Types 6 and 8 read the same Data keys and the same per-day keys, with no
						// SleepTime.
						appliance.setTemperatureMode(data
								.optString("TemperatureMode"));
						appliance.setLoadType(data.optString("LoadType"));

						appliance.setIsActive(data.getInt("IsActive"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 7) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance
								.setTemperature(data.optString("Temperature"));
						appliance
								.setJacuzziAuto(data.optString("JacuzziAuto"));
						appliance
								.setJacuzziLight(data.optString("JacuzziLight"));

						appliance.setIsActive(data.getInt("IsActive"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							if (!days.getJSONObject(i).optString("SleepTime")
									.toString().equals(null))
								schedule.setSleepTime(days.getJSONObject(i).optString(
										"SleepTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 8) {
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance.setTemperatureMode(data
								.optString("TemperatureMode"));
						appliance.setLoadType(data.optString("LoadType"));
						appliance.setIsActive(data.getInt("IsActive"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));

							appliance.addSchedule(schedule);
						}

					} else if (applianceType == 9) {
						// Type 9 reads no IsActive, and its schedule entries carry no SleepTime.
						appliance
								.setApplianceAccountId(data.optString("ApplianceAcountId"));
						appliance.setApplianceId(data.optString("ApplianceId"));
						appliance.setApplianceName(data.optString("ApplianceName"));
						appliance.setModelNumber(data.optString("ModelNumber"));
						appliance
								.setTemperature(data.optString("Temperature"));
						appliance.setMode(data.optString("Mode"));

						for (int i = 0; days != null && i < days.length(); i++) {
							schedule = new ApplianceSchedule();
							if (!days.getJSONObject(i).optString("DayName")
									.toString().equals(null))
								schedule.setDayName(days.getJSONObject(i).optString(
										"DayName"));

							if (!days.getJSONObject(i).optString("IsOn")
									.toString().equals(null))
								schedule.setIsOn(days.getJSONObject(i).getInt("IsOn"));

							if (!days.getJSONObject(i).optString("OnTime")
									.toString().equals(null))
								schedule.setOnTime(days.getJSONObject(i).optString(
										"OnTime"));
							// For type 9 only, writes each parsed day name and on-time to the
							// Android log at error level.
							Log.e("@@@@!!@@@@", schedule.getDayName()
									+ "!!" + schedule.getOnTime());
							appliance.addSchedule(schedule);
						}

					}

					// Reached for every applianceType, including values outside 1 to 9, in which
					// case the appended appliance has nothing set by this method.
					appliances.add(appliance);
				}
			}
		} catch (JSONException e) {
			// Any JSONException from the first element, Data, Days or an IsActive or IsOn read
			// ends up here; nothing is appended, because the add comes last.
			e.printStackTrace();
		}
	}

}
