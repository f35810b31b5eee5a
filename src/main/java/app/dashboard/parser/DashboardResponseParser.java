/*
 * Turns the raw text of dashboard-related server responses into ApiResponse objects, choosing a
 * parser by the job tag string passed to parse. Each private parser builds its own fresh
 * ApiResponse and fills it with report objects (DeviceReport, UsageReport) read with org.json. The
 * billing, usage, message, table-row and weather items inside those reports are built from
 * individual JSON objects. On failure most parsers set an error text looked up through
 * GlobalAccess, the config database and shared preferences, while the modern-dashboard path only
 * prints the stack trace. The user-settings path returns no data and instead passes the parsed
 * accounts to the GlobalAccess singleton.
 */
package app.dashboard.parser;

import app.report.DeviceInfo;
import app.report.DeviceReport;
import app.report.PowerUsageConfig;
import app.report.UsageReport;

import app.thermostat.DashboardMessage;
import app.thermostat.TableRow;
import app.thermostat.WeatherDay;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.AccountListHandler;
import com.solsavo.scm_mobile.Handler.WeatherDashboardParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import response.ApiResponse;
import app.parser.ResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Declares no fields of its own, so each call works only on its arguments and on the app-wide
 * singletons it reads or writes.
 */
public class DashboardResponseParser extends ResponseParser {

    /**
     * Returns null when either argument is null or the tag matches no case; the change-user and
     * order-save tags return an empty ApiResponse without reading the body. String switch cases
     * compare with equals, so tags are case-sensitive.
     */
    @Override
    public ApiResponse parse(String responseData, String jobTag) {
        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (jobTag == null || responseData == null)
            return null;
        switch (jobTag) {
            case "MAIL_COUNT_TAG":
                return parseMailCount(responseData);
            case "GET_TEMPLETE_ID_TAG":
                return parseTemplateId(responseData);
            case "CHANGE_USER_ID_TAG":
                return new ApiResponse();
            case "USER_SETTING_TAG":
                return saveUserSettings(responseData);
            case "GetWeatherData":
                return parseWeatherData(responseData);
            case "CUSTOMER_DASHBOARD_ORDER_DETAILS_SAVE_TAG":
                return new ApiResponse();
            case "CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG":
                return parseOrderDetails(responseData);
            case "DASHBOARD_MESSAGE_TAG":
                return parseDashboardMessage(responseData);
            case "GET_MODERN_DASHBOARD_DATA_TAG":
                return parseModernDashboard(responseData);
        }
        return null;
    }

    /**
     * Keeps the usage list free of nulls, since parseUsageRecord returns null for a missing or
     * JSON-null key and on a JSONException.
     */
    private static void addNonNull(List<PowerUsageConfig> result, PowerUsageConfig record) {
        if (record != null) result.add(record);
    }

    /**
     * Copies fourteen billing fields one-to-one into the DeviceInfo setters as they stand.
     * optString yields an empty string for an absent key, so missing fields become "" rather than
     * null. Null is returned only if an exception escapes.
     */
    private DeviceInfo parseBillingData(JSONObject obj) {
        try {
            DeviceInfo info = new DeviceInfo();
            info.setDeviceId(obj.optString("TotalPowerUsage"));
            info.setSerial(obj.optString("TotalPowerCharges"));
            info.setImei(obj.optString("TotalWaterUsage"));
            info.setCarrier(obj.optString("TotalWaterCharges"));
            info.setLocale(obj.optString("TotalGasUsage"));
            info.setCountry(obj.optString("TotalGasCharges"));
            info.setRegion(obj.optString("BillingPeriod"));
            info.setBrand(obj.optString("TotalBillThisPeriod"));
            info.setManufacturer(obj.optString("PreviousBalanceDue"));
            info.setHardware(obj.optString("LatePaymentPenaltyCharges"));
            info.setFirmware(obj.optString("TotalAmountDue"));
            info.setKernel(obj.optString("AmountPaidForThisPeriod"));
            info.setAndroidId(obj.optString("RemainingBalanceDue"));
            info.setBuild(obj.optString("DueDate"));
            return info;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty response yields an ApiResponse with neither data nor error. Because setData
     * is the last step in the try block, any exception before it also leaves the data unset, and
     * no error text is set on this path.
     */
    private ApiResponse parseModernDashboard(String response) {
        ApiResponse apiResponse = new ApiResponse();

        try {
            if (SCMUtils.isNullOrEmpty(response))
                return apiResponse;
            DeviceReport information = new DeviceReport();
            ArrayList<PowerUsageConfig> usageData = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(response);

            DeviceInfo billingData = null;
            // Re-tokenizes the text of the BillingData value and passes it to parseBillingData
            // only when that text parses as a JSON object; otherwise billingData stays null and
            // the usage records are still parsed. A missing BillingData key throws from getString
            // and aborts the whole parse.
            if (new JSONTokener(jsonObject.getString("BillingData")).nextValue() instanceof JSONObject) {
                billingData = parseBillingData(jsonObject.getJSONObject("BillingData"));
            }

            // getJSONObject throws when UsageData is absent or not an object, which abandons the
            // response even if billing data was read.
            JSONObject sensorsObject = jsonObject.getJSONObject("UsageData");
            // Each key of UsageData becomes at most one record, in the order the JSONObject
            // iterator returns the keys.
            for (Iterator<?> i = sensorsObject.keys(); i.hasNext();)
                addNonNull(usageData, parseUsageRecord(sensorsObject, (String) i.next()));

            information.setDeviceInfo(billingData);
            information.setSamples(usageData);
            apiResponse.setData(information);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * Only the first element of the key's array is read. For an empty array the record carries
     * just its type, with the other fields left at their defaults. A value that is not an array
     * makes getJSONArray throw, and the record is dropped as null.
     */
    private PowerUsageConfig parseUsageRecord(JSONObject tree, String key) {
        try {
            PowerUsageConfig sensor = new PowerUsageConfig();
            // isNull is true for an explicit JSON null, so both an absent key and a null value
            // produce no record.
            if (!tree.has(key) || tree.has(key) && tree.isNull(key))
                return null;
            sensor.setType(key);
            JSONArray jsonArray = tree.getJSONArray(key);
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                sensor.setType(key);
                // optInt gives 0 when Skey is missing or not numeric; UpToDecimalPlaces below
                // behaves the same way.
                sensor.setSampleCount(jsonObject.optInt("Skey"));
                sensor.setPackageName(jsonObject.optString("AccountNumber"));
                sensor.setUid(jsonObject.optString("UsageDate"));
                sensor.setHostName(jsonObject.optString("SoFar"));
                sensor.setModuleName(jsonObject.optString("ExpectedUsage"));
                sensor.setSerialNumber(jsonObject.optString("PeakLoad"));
                sensor.setVendor(jsonObject.optString("LoadFactor"));
                sensor.setModel(jsonObject.optString("Average"));
                sensor.setVersion(jsonObject.optString("Highest"));
                sensor.setTimestamp(jsonObject.optString("SoFarColorCode"));
                sensor.setSource(jsonObject.optString("ExpectedUsageColorCode"));
                sensor.setTarget(jsonObject.optString("PeakLoadColorCode"));
                sensor.setExtra(jsonObject.optString("LoadFactorColorCode"));
                sensor.setNote(jsonObject.optString("AverageColorCode"));
                sensor.setLabel(jsonObject.optString("HighestColorCode"));
                sensor.setBatteryLevel(jsonObject.optInt("UpToDecimalPlaces"));

                // Charging is set only when the IsOnlyAMI text equals "true" in any case, for
                // example "TRUE" or a JSON boolean true, which optString renders as "true".
                // Anything else, including a missing key, sets false.
                if (jsonObject.has("IsOnlyAMI") && !SCMUtils.isNullOrBlankString(jsonObject.optString("IsOnlyAMI"))
                        && jsonObject.optString("IsOnlyAMI").equalsIgnoreCase("true"))
                    sensor.setCharging(true);
                else
                    sensor.setCharging(false);
            }
            return sensor;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a top-level JSON array and reads TemplateTypeId from its first element. An empty
     * array, a non-array body or a missing key throws and takes the error path.
     */
    private ApiResponse parseTemplateId(String responseData) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONArray ja = new JSONArray(responseData);
            JSONObject jsonObject = ja.getJSONObject(0);
            apiResponse.setData(jsonObject.getString("TemplateTypeId"));
        } catch (Exception ex) {
            // The error text comes from the cache when one exists. Otherwise it comes from the
            // config database under the exception-message key, with the value stored under the
            // market-place email key passed as the second argument.
            if (GlobalAccess.getInstance().getCache() != null)
                apiResponse.setError((String) GlobalAccess.getInstance().getCache().get(
                        GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key)));
            else
                apiResponse.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiResponse;
    }


    /**
     * Returns as data the integer UnreadStatus of the first Table row whose NName equals "All
     * mail" ignoring case. If no row matches, the data is 0; an empty body, or Table text of
     * "null", produces an error instead.
     */
    private ApiResponse parseMailCount(String responseData) {
        ApiResponse apiRespone = new ApiResponse();
        try {
            if (!responseData.equalsIgnoreCase("")) {
                JSONObject json = new JSONObject(responseData);
                // Table is read as text and re-parsed as an array below, so an absent Table key
                // throws and ends in the catch.
                String json1 = json.getString("Table");
                if (json1.equalsIgnoreCase("null")
                        || json1.equalsIgnoreCase("null")) {
                    apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                            .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
                } else {
                    JSONArray jo_inside = new JSONArray(json1);
                    if (jo_inside.length() > 0) {
                        // Trace: for rows [{NName:"Inbox"}, {NName:"All mail", UnreadStatus:"5"}]
                        // the first pass sets 0 and the second sets 5 and breaks. A non-numeric
                        // UnreadStatus makes parseInt throw, and the catch adds an error.
                        for (int i = 0; i < jo_inside.length(); i++) {
                            JSONObject json_inside = jo_inside.optJSONObject(i);

                            // Pulling items from the inner array
                            if (json_inside.optString("NName").equalsIgnoreCase("All mail")) {
                                apiRespone.setData(Integer.parseInt(json_inside.optString("UnreadStatus")));
                                break;
                            }
                            apiRespone.setData(0);
                        }
                    } else {
                        apiRespone.setData(0);
                    }
                }
            } else {
                apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            }
        } catch (Exception e) {
            apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiRespone;
    }


    /**
     * Reads the arrays Table, Table1, Table2, Table4 and Table5; Table3 is not read. optJSONArray
     * returns null for an absent or non-array key, and each such key leaves its report field unset
     * rather than failing.
     */
    private ApiResponse parseDashboardMessage(String responseData) {
        ApiResponse apiRespone = new ApiResponse();
        try {
            if (!responseData.equalsIgnoreCase("")) {
                JSONObject json = new JSONObject(responseData);
                UsageReport report = new UsageReport();
                JSONArray json1 = json.optJSONArray("Table");
                JSONArray json2 = json.optJSONArray("Table1");
                JSONArray json3 = json.optJSONArray("Table2");
                JSONArray json5 = json.optJSONArray("Table4");
                JSONArray json6 = json.optJSONArray("Table5");

                // Only the first row of each of the first three tables is turned into a
                // DashboardMessage.
                if (json1 != null && json1.length() > 0)
                    report.setSummary(new DashboardMessage(json1.optJSONObject(0)));

                if (json2 != null && json2.length() > 0)
                    report.setTotals(new DashboardMessage(json2.optJSONObject(0)));

                if (json3 != null && json3.length() > 0)
                    report.setBreakdown(new DashboardMessage(json3.optJSONObject(0)));

                // Entries need at least two rows: a one-row Table4 is skipped, while three rows
                // give three TableRow objects in array order.
                if (json5 != null && json5.length() > 1) {
                    ArrayList<TableRow> rows = new ArrayList<>(json5.length());
                    for (int i = 0; i < json5.length(); i++)
                        rows.add(new TableRow(json5.optJSONObject(i)));
                    report.setEntries(rows);
                }

                // The list is always created, but it is attached to the report only when Table5
                // has rows, so the series otherwise keeps the report's default.
                ArrayList<WeatherDay> weekdays = new ArrayList<>();

                if (json6 != null && json6.length() > 0) {
                    for (int i = 0; i < json6.length(); i++)
                        weekdays.add(new WeatherDay(json6.optJSONObject(i)));
                    report.setSeries(weekdays);
                }


                apiRespone.setData(report);

            } else {
                apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                        .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                                SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
            }
        } catch (Exception e) {
            apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiRespone;
    }

    /**
     * Hands the whole body to WeatherDashboardParser and stores whatever parseWeather returns. Any
     * exception it throws is turned into the standard error text.
     */
    private ApiResponse parseOrderDetails(String responseData) {
        ApiResponse apiRespone = new ApiResponse();
        try {
            WeatherDashboardParser WeatherDashboardParser = new WeatherDashboardParser();

            apiRespone.setData(WeatherDashboardParser.parseWeather(responseData));
        } catch (Exception e) {
            apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));

        }
        return apiRespone;
    }

    /**
     * Expects a top-level array and turns every element into a WeatherDay in order. An empty array
     * still returns a report, just without a series; a body that is not an array throws and sets
     * the error.
     */
    private ApiResponse parseWeatherData(String responseData) {
        ApiResponse apiRespone = new ApiResponse();
        try {

            UsageReport report = new UsageReport();
            ArrayList<WeatherDay> weekdays = new ArrayList<>();

            JSONArray array = new JSONArray(responseData);

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++)
                    weekdays.add(new WeatherDay(array.optJSONObject(i)));
                report.setSeries(weekdays);
            }

            apiRespone.setData(report);
        } catch (Exception e) {
            apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiRespone;
    }


    /**
     * Returns an ApiResponse that never carries data: success shows only as the absence of an
     * error. The parsed accounts reach the rest of the app through GlobalAccess.setUserProperties.
     * An empty body sets an error and leaves GlobalAccess untouched.
     */
    private ApiResponse saveUserSettings(String responseData) {
        ApiResponse apiRespone = new ApiResponse();
        try {
            if (!responseData.equalsIgnoreCase(""))
            {
                // getAccounts is read only after parseAccounts has consumed the body, so the two
                // calls must stay in this order.
                AccountListHandler accountListHandler = new AccountListHandler();
                accountListHandler.parseAccounts(responseData);
                GlobalAccess.getInstance().setUserProperties(accountListHandler.getAccounts());
            }
            else {
                    apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                            .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
                }
        } catch (Exception e) {
            // Unlike the other error paths here, this one prints the stack trace before setting
            // the error text.
            e.printStackTrace();
            apiRespone.setError(ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext())
                    .getConfigValue(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ds_exception_message_key),
                            SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey())));
        }
        return apiRespone;
    }

}
