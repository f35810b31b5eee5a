/*
 * Builds the weather-and-layout record for a dashboard from the first row of
 * objCustomerDashBoardorderDetailEntity, which arrives as JSON text. parseWeather turns the saved
 * CustModuleOrder into a comma list of module numbers, filling in each module from 1 to 12 that
 * the saved order left out, then copies the temperature, icon and city fields that are present and
 * non-empty. If anything throws, a default record with the order 1 through 12 and empty weather
 * fields is appended instead. Each call appends to and returns the same list owned by the
 * instance.
 */
package com.solsavo.scm_mobile.Handler;

import app.thermostat.WeatherDay;
import app.util.AppLog;
import response.ApiResponse;
import com.solsavo.scm_mobile.utilities.AesEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDashboardParser extends ApiResponse{

    JSONObject root = null;
    String moduleOrder[] = null;
    /**
     * Built up by appending during parseWeather and not reset inside it.
     */
    String moduleOrderString = "";

    WeatherDay weather = null;
    private ArrayList weatherList = null;

   AesEncryptor utils;

    public WeatherDashboardParser() {
        weatherList = new ArrayList();
        utils = new AesEncryptor();
    }

    public ArrayList parseWeather(String responseData){

        String wholeResult = "";

        try {
            JSONObject root = new JSONObject(responseData);

            wholeResult = root.optString("objCustomerDashBoardorderDetailEntity");
            AppLog.debug("CustomerDashBoardorderDetail_Handler","wholeresult : "+wholeResult);

            try { AppLog.debug("CustomerDashBoardorderDetail_Handler","wholeresult : "+wholeResult);
            } catch (Throwable tx) {tx.printStackTrace();}

            // The literal null (any case) appends nothing and returns the list unchanged; a
            // missing key gives an empty string that fails to parse and falls into the
            // default-record path.
            if (!wholeResult.equalsIgnoreCase("null")) {  // response will be not null

                JSONArray weatherArray = new JSONArray(wholeResult);

                weather = new WeatherDay();

                // An empty or 0 order leaves the record's module order unset while the weather
                // fields below are still filled.
                if ((!weatherArray.getJSONObject(0).optString("CustModuleOrder").toString().equalsIgnoreCase(""))&&
                        (!weatherArray.getJSONObject(0).optString("CustModuleOrder").toString().equalsIgnoreCase("0"))) {
                    String moduleOrderStr = weatherArray.getJSONObject(0).optString("CustModuleOrder").toString();

                    if(!moduleOrderStr.equalsIgnoreCase("")){

                        if(moduleOrderStr.contains(",")){

                            moduleOrder = moduleOrderStr.split(",");

                        }

                    }

                    List tempList = new ArrayList();
                    // Keeps only the entries that contain Module, in their saved order.
                    for(int i=0;i < moduleOrder.length;i++){
                        if(moduleOrder[i].contains("Module"))
                        tempList.add(moduleOrder[i]);

                    }

                    List temp2 = new ArrayList();
                    temp2.addAll(tempList);

                    // append the modules missing from the saved order
                    for(int i=1;i < 13;i++){

                        // Compares exact text, so an entry with extra characters, such as a
                        // trailing space, does not match and that module number is appended again.
                        if(!temp2.contains("Module" + i)) {
                            temp2.add("Module" + i);
                        }

                    }



                    int size = temp2.size();



                    moduleOrder = new String[size];
                    // toArray fills the presized array in list order, so saved modules come first
                    // and the added ones after.
                    moduleOrder = (String[]) temp2.toArray(moduleOrder);


                    AppLog.error("CustomerDashBoardorderDetail_Handler","Module Array"+moduleOrder.length);
                    for(int i=0;i < moduleOrder.length;i++){


                        // Strips every Module occurrence, leaving the number; e.g. the saved order
                        // Module3,Module1,Other keeps Module3 and Module1, appends Module2 and
                        // Module4 to Module12, and ends as 3,1,2,4,5,6,7,8,9,10,11,12.
                        moduleOrder[i] = moduleOrder[i].replace("Module","");

                        String temp = moduleOrder[i];


                        // No comma after the final entry.
                        if(i==(moduleOrder.length - 1)){
                            moduleOrderString = moduleOrderString + temp;
                        }else{
                            moduleOrderString = moduleOrderString + temp + ",";
                        }
                    }

                   weather.setModuleOrder(moduleOrderString);

                }

                // Each weather field is copied only when the key exists and is not empty;
                // otherwise the record is left without it.
                if(weatherArray.getJSONObject(0).has("High_fahrenheit")&&(!weatherArray.getJSONObject(0).optString("High_fahrenheit").toString().equalsIgnoreCase(""))){

                    weather.setHighFahrenheit(weatherArray.getJSONObject(0).optString("High_fahrenheit").toString());
                }


                if(weatherArray.getJSONObject(0).has("Low_fahrenheit")&&(!weatherArray.getJSONObject(0).optString("Low_fahrenheit").toString().equalsIgnoreCase(""))){

                    weather.setLowFahrenheit(weatherArray.getJSONObject(0).optString("Low_fahrenheit").toString());
                }

                if(weatherArray.getJSONObject(0).has("Avg_fahrenheit")&&(!weatherArray.getJSONObject(0).optString("Avg_fahrenheit").toString().equalsIgnoreCase(""))){

                    weather.setAvgFahrenheit(weatherArray.getJSONObject(0).optString("Avg_fahrenheit").toString());
                }

                if(weatherArray.getJSONObject(0).has("Icon")&&(!weatherArray.getJSONObject(0).optString("Icon").toString().equalsIgnoreCase(""))){

                    weather.setIcon(weatherArray.getJSONObject(0).optString("Icon").toString());
                }

                if(weatherArray.getJSONObject(0).has("CityName")&&(!weatherArray.getJSONObject(0).optString("CityName").toString().equalsIgnoreCase(""))){

                    weather.setCityName(weatherArray.getJSONObject(0).optString("CityName").toString());
                }

                if(weatherArray.getJSONObject(0).has("Icon_url")&&(!weatherArray.getJSONObject(0).optString("Icon_url").toString().equalsIgnoreCase(""))){

                    weather.setIconUrl(weatherArray.getJSONObject(0).optString("Icon_url").toString());
                }





                    // Reached only when the order and weather steps finish without throwing.
                    weatherList.add(weather);

            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Fallback for any JSON failure, such as an empty array whose first row cannot be
            // read: the full default order and empty weather fields, so the caller still receives
            // a record.
            moduleOrderString ="1,2,3,4,5,6,7,8,9,10,11,12";

            weather = new WeatherDay();

            weather.setModuleOrder(moduleOrderString);


            weather.setHighFahrenheit("");

            weather.setLowFahrenheit("");

            weather.setAvgFahrenheit( "");

            weather.setIcon("");

            weather.setCityName("");

            weather.setIconUrl("");

            weatherList.add(weather);
        }
        catch (Exception e) {e.printStackTrace();
            // Same default record for any failure that is not a JSONException.
            moduleOrderString ="1,2,3,4,5,6,7,8,9,10,11,12";

            weather = new WeatherDay();

            weather.setModuleOrder(moduleOrderString);


            weather.setHighFahrenheit("");

            weather.setLowFahrenheit("");

            weather.setAvgFahrenheit( "");

            weather.setIcon("");

            weather.setCityName("");

            weather.setIconUrl("");

            weatherList.add(weather);

        }
        // Returns the instance's list, so repeated calls accumulate records in it.
        return weatherList;

    }
}
