/*
 * Turns raw JSON response strings into ApiResponse objects, chosen by the caller tag passed to
 * parse. The "getCompareData" tag builds a ChartColumnModel from one header object plus several
 * usage arrays, each array turned into MonthLabelFormatter entries. The "GetMultiMeterNew" tag
 * builds a DrResponse listing meters, and on failure it fills the response's error text from
 * ScmDBHelper config values. Null input or an unknown tag yields null rather than an error
 * response.
 */
package app.parser;

import app.chart.ChartColumnModel;
import app.chart.MonthLabelFormatter;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import response.ApiResponse;
import app.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import model.DrResponse;
import model.MeterInfo;

public class ConsumptionParser extends ResponseParser {

    /**
     * Maps each array element to a MonthLabelFormatter by copying six keys: MOD to
     * resolveMonthAbbreviation, YOD to caption, Consumed to tooltip, ColorCode to suffix,
     * AllocationValue to monthIndex and AllocationColorCode to prefix. A null array gives an empty
     * list, so a missing key in the compare response yields an empty series instead of an error.
     */
    private ArrayList parseUsageList(JSONArray response) {
        ArrayList localChartDataEntries = new ArrayList();
        if (response != null) {
            for (int i = 0; i < response.length(); i++) {
                // optString returns an empty string for absent keys, so an entry is still created
                // when the object lacks some fields.
                JSONObject item = response.optJSONObject(i);
                MonthLabelFormatter chartDataEntry = new MonthLabelFormatter();
                chartDataEntry.resolveMonthAbbreviation(item.optString("MOD"));
                chartDataEntry.setCaption(item.optString("YOD"));
                chartDataEntry.setTooltip(item.optString("Consumed"));
                chartDataEntry.setSuffix(item.optString("ColorCode"));
                chartDataEntry.setMonthIndex(item.optString("AllocationValue"));
                chartDataEntry.setPrefix(item.optString("AllocationColorCode"));
                localChartDataEntries.add(chartDataEntry);
            }
        }
        return localChartDataEntries;
    }

    /**
     * Returns an ApiResponse whose data is the filled ChartColumnModel. A null string or any
     * exception while parsing returns null instead.
     */
    private ApiResponse parseCompareData(String response) {
        ApiResponse apiResponse = new ApiResponse();
        ChartColumnModel chartData = new ChartColumnModel();
        if (response != null) {
            try {
                JSONObject responseBody = new JSONObject(response);
                JSONArray headers = responseBody.optJSONArray("GetHeaderValue");
                // Only the first header object is read. An absent or empty header array leaves
                // those chart fields unset, but the usage arrays are still parsed.
                if (headers != null && headers.length() > 0) {
                    JSONObject headerObj = headers.optJSONObject(0);
                    chartData.setKey(headerObj.optString("SoFar"));
                    chartData.setFormat(headerObj.optString("SoFarColorCode"));
                    chartData.setSubtitle(headerObj.optString("ExpectedUsage"));
                    chartData.setUnit(headerObj.optString("ExpectedUsageColorCode"));
                    chartData.setCaption(headerObj.optString("PeakLoad"));
                    chartData.setHeader(headerObj.optString("PeakLoadColorCode"));
                    chartData.setFooter(headerObj.optString("LoadFactor"));
                    chartData.setNote(headerObj.optString("LoadFactorColorCode"));
                    // Falls back to 2 decimal places when the key is missing or not numeric.
                    chartData.setSpan(headerObj.optInt("UpToDecimalPlaces", 2));
                }
                // The four usage arrays fill rows, columns, options and values from the current,
                // previous, zip and utility arrays respectively.
                chartData.setRows(parseUsageList(responseBody.optJSONArray("GetCompareMeCurrent")));
                chartData.setColumns(parseUsageList(responseBody.optJSONArray("GetCompareMePrevious")));
                chartData.setOptions(parseUsageList(responseBody.optJSONArray("GetCompareMeZip")));
                JSONArray valuesArray = responseBody.optJSONArray("GetCompareMeUtility");
                JSONArray titleArray = responseBody.optJSONArray("CompareChartType");
                // Only null is guarded here: an empty CompareChartType array makes titleObj null,
                // and the resulting exception is caught below, turning the whole result into null.
                if (titleArray != null) {
                    JSONObject titleObj = titleArray.optJSONObject(0);
                    chartData.setTitle(titleObj.optString("compareChartType"));
                }

                chartData.setValues(parseUsageList(valuesArray));
                apiResponse.setData(chartData);
            } catch (Exception ex) {
                ex.printStackTrace();
                apiResponse = null;
            }


        } else {
            apiResponse = null;
        }


        return apiResponse;

    }

    /**
     * Builds a DrResponse holding one MeterInfo per MeterDetails entry, a hasAmi flag and the
     * high-usage color code. Unlike the compare path it never returns null; on failure it returns
     * an ApiResponse carrying an error message instead of data.
     */
    private ApiResponse parseMultiMeter(String response) {
        ApiResponse list = new ApiResponse();
        // Obtained before the try block so the catch block can look up the error text.
        ScmDBHelper localSCMDBManager = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
        try {
            DrResponse dr = new DrResponse();
            List<MeterInfo> meters = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);

            JSONArray array = jsonObject.optJSONArray("MeterDetails");

            // A missing MeterDetails key makes optJSONArray return null, so this call throws and
            // the catch builds the error response. An empty array skips the loop and leaves an
            // empty meter list.
            if (array.length() > 0) {

                // "All meters" entry; it is built but not added to the list
                MeterInfo info = new MeterInfo();
                info.setMeterAttribute(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.all_meter), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getMarketPlaceEmailKey())));
                info.setAmi(false);
                info.setStatus("0");
                info.setMeterType("");
                info.setAddress("");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject meter = array.optJSONObject(i);

                    MeterInfo info1 = new MeterInfo();
                    info1.setAmi(meter.optBoolean("IsAMI"));
                    info1.setMeterNumber(meter.optString("MeterNumber"));
                    info1.setMeterType(meter.optString("MeterType"));
                    info1.setStatus(meter.optString("Status"));
                    info1.setAddress(meter.optString("Address"));
                    info1.setMeterAttribute(meter.optString("MeterAttribute3"));
                    meters.add(info1);

                    // hasAmi is only ever set to true, so a single meter with IsAMI true marks the
                    // whole response. With no such meter the flag keeps DrResponse's initial
                    // value.
                    if (meter.optBoolean("IsAMI")) {
                        dr.setHasAmi(true);
                    }

                    meter.optBoolean("IsAMI");


                }
            }
            // Set even when no meters were found, so callers get an empty list rather than no
            // list.
            dr.setMeters(meters);

            JSONArray highUsage = jsonObject.optJSONArray("HighUsage");
            if (highUsage != null && highUsage.length() > 0) {
                // Only the first HighUsage element is read. getJSONObject throws if it is not an
                // object, and that also ends in the error response.
                JSONObject obj = highUsage.getJSONObject(0);
                dr.setHighUsageColorCode(obj.optString("HighUsageColorCode"));
            }
            list.setData(dr);
        } catch (Exception ex) {
            // Looks up the message by passing the SERVER_ERROR resource string together with the
            // value stored under the market-place email key in shared preferences.
            list.setError(localSCMDBManager.getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.SERVER_ERROR), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getMarketPlaceEmailKey())));
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Dispatches on an exact, case-sensitive match of the caller tag. Null arguments or any other
     * tag return null, so callers must handle a null result as well as error responses.
     */
    @Override
    public ApiResponse parse(String response, String caller) {
        if (caller == null || response == null) {
            return null;
        }
        ApiResponse apiResponse = new ApiResponse();

        if (caller.equals("getCompareData")) {
            apiResponse = parseCompareData(response);
        } else if (caller.equals("GetMultiMeterNew")) {
            apiResponse = parseMultiMeter(response);
        } else {
            apiResponse = null;
        }

        return apiResponse;
    }
}
