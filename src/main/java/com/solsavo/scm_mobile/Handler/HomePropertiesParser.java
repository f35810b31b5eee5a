/*
 * Turns the GetCustomerPropertiesMobResult reply into HomeProfile objects, one per address, and
 * HomeType objects for the home type list. parse decodes the result string as an array and reads
 * both nested arrays from its first element only. The results are appended to two static lists
 * that the getters hand out. Because the lists are static, every instance shares them and each
 * constructor call replaces them with empty lists, so the getters always return what was parsed
 * since the newest construction. A JSONException ends parsing and is only printed, keeping
 * whatever was added before it.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.HomeProfile;
import app.thermostat.HomeType;
import app.util.AppLog;

import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePropertiesParser {

    /**
     * Holds the top-level object from the latest parse call; it is set before any field is read,
     * so it is filled even when parsing fails later.
     */
    JSONObject response = null;

    /**
     * Static, so shared by every instance; parse only appends to it and the constructor resets it.
     */
    private static ArrayList accountDetailsList;

    private static ArrayList homeTypes;

    AesEncryptor addressHelper;

    /**
     * Starts both shared lists over; results from a parser built earlier are dropped, because the
     * getters read the same static fields.
     */
    public HomePropertiesParser() {

        accountDetailsList = new ArrayList();

        homeTypes = new ArrayList();

        addressHelper = new AesEncryptor();


    }
    /**
     * Scratch reference reused for each address entry; the list keeps every object, so this field
     * ends up pointing at the last one added.
     */
    HomeProfile accountDetail = null;


    HomeType homeType=null;

    /**
     * Returns the live shared list, not a copy, so a later parse or a change by the caller shows
     * through.
     */
    public ArrayList getHomeTypes() {
        return homeTypes;
    }

    public ArrayList getAccountDetails() {
        return accountDetailsList;
    }
/////////////////GET CUSTOMER PROPERTIES //////////////
    public void parse(String wholeresult) {
        try {

            JSONObject jobj;

            JSONArray jarray;

            String accountProperty;


            // Throws JSONException on text that is not a JSON object; the catch below handles it
            // and both lists stay untouched.
            jobj = new JSONObject(wholeresult);
            response = jobj;

            // optString gives the text "null" when the value is JSON null, which the check below
            // stops, and an empty string when the key is absent, which makes the JSONArray
            // constructor throw.
            accountProperty = jobj.optString("GetCustomerPropertiesMobResult");

            if (!accountProperty.equalsIgnoreCase("null")) {
                AppLog.debug("MyHomeHandler", "wholeresult : " + accountProperty);
                {

                    if (!accountProperty.equalsIgnoreCase("null")) {

                        // The result is itself a JSON array held as a string, so it is parsed a
                        // second time here; only element 0 is read, and an empty array throws at
                        // getJSONObject(0).
                        jarray = new JSONArray(accountProperty);

                        String homelist = jarray.getJSONObject(0).optString("oHomeTypes").toString();
                        String _accountlist = jarray.getJSONObject(0).optString("oAddressDetails").toString();

                        // Both nested values come back as strings from optString and are parsed
                        // again; a missing key gives an empty string, which throws and skips both
                        // loops below.
                        JSONArray homeTypeItemarray = new JSONArray(homelist);
                        JSONArray addressItemarray = new JSONArray(_accountlist);



                            {
                                if (addressItemarray.length() > 0) {

                                    for (int i = 0; i < addressItemarray.length(); i++) {

                                        accountDetail = new HomeProfile();


                                        // AccountNumber is read with getInt, which throws when the
                                        // key is missing or cannot be read as an int; that ends
                                        // parse, so earlier addresses stay in the list and no home
                                        // types are added.
                                        if (!addressItemarray.getJSONObject(i).optString("AccountNumber").toString().equals(null)) {
                                            accountDetail.setAccountNumber(addressItemarray.getJSONObject(i).getInt("AccountNumber"));
                                        }

                                        // The remaining fields go through optString, so a missing
                                        // key stores an empty string and a JSON null stores the
                                        // text "null".
                                        if (!addressItemarray.getJSONObject(i).optString("Address").toString().equals(null)) {
                                            accountDetail.setAddress(addressItemarray.getJSONObject(i).optString("Address"));
                                        }

                                        if (!addressItemarray.getJSONObject(i).optString("HomeType").toString().equals(null)) {
                                            accountDetail.setHomeType(addressItemarray.getJSONObject(i).optString("HomeType"));

                                        }

                                        if (!addressItemarray.getJSONObject(i).optString("SolarPanels").toString().equals(null)) {
                                            accountDetail.setSolarPanels(addressItemarray.getJSONObject(i).optString("SolarPanels"));
                                        }

                                        if (!addressItemarray.getJSONObject(i).optString("NoOfResidents").toString().equals(null)) {
                                            accountDetail.setNoOfResidents(addressItemarray.getJSONObject(i).optString("NoOfResidents"));

                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("AreaDefined").toString().equals(null)) {
                                            accountDetail.setAreaDefined(addressItemarray.getJSONObject(i).optString("AreaDefined"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("ElectricVehicle").toString().equals(null)) {
                                            accountDetail.setElectricVehicle(addressItemarray.getJSONObject(i).optString("ElectricVehicle"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("Floors").toString().equals(null)) {
                                            accountDetail.setFloors(addressItemarray.getJSONObject(i).optString("Floors"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("Yearbuilt").toString().equals(null)) {
                                            accountDetail.setYearBuilt(addressItemarray.getJSONObject(i).optString("Yearbuilt"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("Pool").toString().equals(null)) {
                                            accountDetail.setPool(addressItemarray.getJSONObject(i).optString("Pool"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("Numberofbathrooms").toString().equals(null)) {
                                            accountDetail.setBathrooms(addressItemarray.getJSONObject(i).optString("Numberofbathrooms"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("Numberofhighefficiencyappliances").toString().equals(null)) {
                                            accountDetail.setHighEfficiencyAppliances(addressItemarray.getJSONObject(i).optString("Numberofhighefficiencyappliances"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("LotSize").toString().equals(null)) {
                                            accountDetail.setLotSize(addressItemarray.getJSONObject(i).optString("LotSize"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("LandscapeArea").toString().equals(null)) {
                                            accountDetail.setLandscapeArea(addressItemarray.getJSONObject(i).optString("LandscapeArea"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("SpecialLandscapeArea").toString().equals(null)) {
                                            accountDetail.setSpecialLandscapeArea(addressItemarray.getJSONObject(i).optString("SpecialLandscapeArea"));
                                        }
                                        if (!addressItemarray.getJSONObject(i).optString("UtilityAccountNumber").toString().equals(null)) {
                                            accountDetail.setUtilityAccountNumber(addressItemarray.getJSONObject(i).optString("UtilityAccountNumber"));
                                        }


                                        // Each pass builds a fresh HomeProfile, so the list never
                                        // holds the same object twice.
                                        accountDetailsList.add(accountDetail);

                                    }
                                }

                            }

                        ///////////HOME TYPES //////////
                        {

                            {
                                // Home types are read only after every address succeeded, since an
                                // exception in the address loop jumps straight to the catch.
                                if (homeTypeItemarray.length() > 0) {

                                    for (int i = 0; i < homeTypeItemarray.length(); i++) {

                                        homeType = new HomeType();

                                        if (!homeTypeItemarray.getJSONObject(i).optString("Id").toString().equals(null)) {
                                            // Id also uses getInt, so an entry whose Id is missing
                                            // or not an int ends parse with the earlier types
                                            // kept.
                                            homeType.setId(homeTypeItemarray.getJSONObject(i).getInt("Id"));
                                        }

                                        if (!homeTypeItemarray.getJSONObject(i).optString("Name").toString().equals(null)) {
                                            homeType.setName(homeTypeItemarray.getJSONObject(i).optString("Name"));
                                        }

                                        homeTypes.add(homeType);

                                    }
                                }
                            }

                        }
                    }

                }

            }

        }

        catch (JSONException e) {
            // The error is printed and not rethrown, so to the caller a failed parse looks like a
            // reply with fewer or no entries.
            e.printStackTrace();
        }
    }
}
