/*
 * Converts a JSON array of payment locations into PaymentLocation objects held in a static list
 * that getPaymentLocations returns. parse takes the array text directly, with no outer object, and
 * reads the saved location preference from shared preferences once. It then copies each entry's
 * fields into a new PaymentLocation tagged with its index and the preference. Since the list is
 * static, each constructor call swaps in a fresh empty list that the getter of every instance then
 * returns. Parsing needs the application context from GlobalAccess to be available. A
 * JSONException ends the pass and is printed, keeping the entries already added.
 */
package com.solsavo.scm_mobile.Handler;

import entity.PaymentLocation;

import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MellaVexParser {

    JSONObject response = null;
    /**
     * Static and shared by all instances; the constructor replaces it and parse appends to it.
     */
    private static ArrayList paymentLocations;
    AesEncryptor helper;

    public MellaVexParser() {

        paymentLocations = new ArrayList();
        helper = new AesEncryptor();


    }
    /**
     * Scratch reference for the entry being built; the list keeps every object, so this ends up
     * pointing at the last one.
     */
    PaymentLocation mellaVex = null;

    public ArrayList getPaymentLocations() {
        return paymentLocations;
    }

    public void parse(String wholeresult) {
        try {

            JSONArray jarray;

            // Compares the raw text, so only a body that is exactly the word null, in any case, is
            // skipped; a null argument throws NullPointerException, which the JSONException catch
            // does not handle.
            if (!wholeresult.equalsIgnoreCase("null")) {

                // Read once before the loop so every location gets the same preference value; a
                // value saved later does not change locations already parsed.
                String locationPreference = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.locationPreferenceKey());

                // Throws JSONException if the body is not a JSON array, in which case nothing is
                // added.
                jarray = new JSONArray(wholeresult);

                {

                    if (jarray.length() > 0) {

                        for (int i = 0; i < jarray.length(); i++) {

                            mellaVex = new PaymentLocation();

                            // Stores the zero-based index as text, so the third entry gets "2";
                            // this equals the entry's place in the list only when the list was
                            // empty before parse.
                            mellaVex.setPostion(Integer.toString(i));

                            if (!jarray.getJSONObject(i).optString("PaylocationId").toString().equals(null)) {
                                mellaVex.setPayLocationId(jarray.getJSONObject(i).optString("PaylocationId"));
                            }
                            if (!jarray.getJSONObject(i).optString("LocationName").toString().equals(null)) {
                                mellaVex.setLocationName(jarray.getJSONObject(i).optString("LocationName"));
                            }
                            if (!jarray.getJSONObject(i).optString("Address1").toString().equals(null)) {
                                mellaVex.setAddress1(jarray.getJSONObject(i).optString("Address1"));
                            }
                            if (!jarray.getJSONObject(i).optString("Address2").toString().equals(null)) {
                                mellaVex.setAddress2(jarray.getJSONObject(i).optString("Address2"));
                            }
                            if (!jarray.getJSONObject(i).optString("Emailid").toString().equals(null)) {
                                mellaVex.setEmailid(jarray.getJSONObject(i).optString("Emailid"));
                            }
                            if (!jarray.getJSONObject(i).optString("ContactNo").toString().equals(null)) {
                                mellaVex.setContactNo(jarray.getJSONObject(i).optString("ContactNo"));
                            }
                            if (!jarray.getJSONObject(i).optString("CityId").toString().equals(null)) {
                                mellaVex.setCityId(jarray.getJSONObject(i).optString("CityId"));
                            }
                            if (!jarray.getJSONObject(i).optString("CityName").toString().equals(null)) {
                                mellaVex.setCityname(jarray.getJSONObject(i).optString("CityName"));
                            }
                            if (!jarray.getJSONObject(i).optString("ZipCode").toString().equals(null)) {
                                mellaVex.setZipCode(jarray.getJSONObject(i).optString("ZipCode"));
                            }
                        // The day range may come under either of two key spellings
                        if (jarray.getJSONObject(i).has("PaymentFromDay"))
                         {

                            // The to-day is read here whenever PaymentFromDay exists, so if
                            // PaymentToDay is absent an empty string is stored.
                            if (!jarray.getJSONObject(i).optString("PaymentFromDay").toString().equals(null)) {
                                mellaVex.setPayFromDay(jarray.getJSONObject(i).optString("PaymentFromDay"));
                            }
                            if (!jarray.getJSONObject(i).optString("PaymentToDay").toString().equals(null)) {
                                mellaVex.setPayToDay(jarray.getJSONObject(i).optString("PaymentToDay"));
                            }
                         }

                            // When both spellings are present this block runs second, so
                            // PayFromDay and PayToday overwrite the values from PaymentFromDay and
                            // PaymentToDay; the to-day key here is spelled PayToday, with a
                            // lower-case t.
                            if (jarray.getJSONObject(i).has("PayFromDay"))
                            {

                                if (!jarray.getJSONObject(i).optString("PayFromDay").toString().equals(null)) {
                                    mellaVex.setPayFromDay(jarray.getJSONObject(i).optString("PayFromDay"));
                                }
                                if (!jarray.getJSONObject(i).optString("PayToday").toString().equals(null)) {
                                    mellaVex.setPayToDay(jarray.getJSONObject(i).optString("PayToday"));
                                }
                            }
                            if (!jarray.getJSONObject(i).optString("PayTimeFrom").toString().equals(null)) {
                                mellaVex.setPayTimeFrom(jarray.getJSONObject(i).optString("PayTimeFrom"));
                            }
                            if (!jarray.getJSONObject(i).optString("PayTimeTo").toString().equals(null)) {
                                mellaVex.setPayTimeTo(jarray.getJSONObject(i).optString("PayTimeTo"));
                            }
                            // The second set of day and time fields is read for every entry, so
                            // entries without them get empty strings.
                            if (!jarray.getJSONObject(i).optString("PayFromDay2").toString().equals(null)) {
                                mellaVex.setPayFromDay2(jarray.getJSONObject(i).optString("PayFromDay2"));
                            }
                            if (!jarray.getJSONObject(i).optString("PayToday2").toString().equals(null)) {
                                mellaVex.setPayToday2(jarray.getJSONObject(i).optString("PayToday2"));
                            }
                            if (!jarray.getJSONObject(i).optString("PayTimeFrom2").toString().equals(null)) {
                                mellaVex.setPayTimeFrom2(jarray.getJSONObject(i).optString("PayTimeFrom2"));
                            }
                            if (!jarray.getJSONObject(i).optString("PayTimeTo2").toString().equals(null)) {
                                mellaVex.setPayTimeTo2(jarray.getJSONObject(i).optString("PayTimeTo2"));
                            }
                            if (!jarray.getJSONObject(i).optString("PaymentLatitude").toString().equals(null)) {
                                mellaVex.setPaymentLatitude(jarray.getJSONObject(i).optString("PaymentLatitude"));
                            }
                            if (!jarray.getJSONObject(i).optString("PaymentLongitude").toString().equals(null)) {
                                mellaVex.setPaymentLongitude(jarray.getJSONObject(i).optString("PaymentLongitude"));
                            }
                            if (!jarray.getJSONObject(i).optString("PaymentLocWebsite").toString().equals(null)) {
                                mellaVex.setPaymentLocWebsite(jarray.getJSONObject(i).optString("PaymentLocWebsite"));
                            }

                            // Distance and Fax are copied with no guard; optString still gives an
                            // empty string for a missing key instead of throwing.
                            mellaVex.setDistance(jarray.getJSONObject(i).optString("Distance"));
                            mellaVex.setFax(jarray.getJSONObject(i).optString("Fax"));

                            // An empty stored preference is replaced with "0", so every location
                            // carries a non-empty preference.
                            if (locationPreference.isEmpty()) {
                                mellaVex.setLocationPreference("0");
                            } else {
                                mellaVex.setLocationPreference(locationPreference);
                            }

                            paymentLocations.add(mellaVex);

                        }
                    }
                }

            }


        }

        catch (JSONException e) {
            // Only JSON errors are caught here; entries added before the failing one stay in the
            // list.
            e.printStackTrace();
        }
    }
}
