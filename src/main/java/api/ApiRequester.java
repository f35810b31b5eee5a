package api;

import app.fragment.ApiCallback;
import app.parser.ResponseParser;
import app.remote.ApiRequestBase;

import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.HashMap;

/**
 * Requests of the usage screens (meters, usage, weather, high-usage alerts, demand-response
 * campaigns). Replies come back under the request's tag, read by app.usage.UsageResponseParser.
 * It also keeps the last usage reply while the weather for it is fetched.
 */
public class ApiRequester extends ApiRequestBase {

    private Object cachedUsageData;

    public ApiRequester(ResponseParser parser, ApiCallback callback) {
        super(parser, callback);
    }

    private void send(String tag, String path, HashMap<String, String> params) {
        postRequest(tag, null, ScmAppSettings.utilities.getApiBaseUrl() + path, params, false, false);
    }

    public void cacheUsageData(Object usageData) {
        cachedUsageData = usageData;
    }

    public Object getCachedUsageData() {
        return cachedUsageData;
    }

    /**
     * The account's meters of one type (E, W or G). The tag picks the reply form: GetMultiMeterNew
     * is parsed into meters, GetMultiMeter stays raw JSON text.
     */
    public void requestMultiMeter(String tag, String accountNumber, String meterType, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("MeterType", meterType);
        params.put("UserID", userId);
        send(tag, "Usage/" + tag, params);
    }

    /**
     * Usage of a meter for a period (MI 15 minutes, H hourly, D daily, M monthly, S seasonal, B
     * bi-monthly) in a unit (K kWh, D dollars, G gallons, W water, C CCF), ending at date.
     */
    public void requestUsageData(String tag, String accountNumber, String unitCode, String period, String meterNumber, String userId,
                                 String languageCode, int usageType, boolean isNetUsage, String date) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("UnitCode", unitCode);
        params.put("Period", period);
        params.put("MeterNumber", meterNumber);
        params.put("UserID", userId);
        params.put("LanguageCode", languageCode);
        params.put("UsageType", String.valueOf(usageType));
        params.put("IsNetUsage", String.valueOf(isNetUsage));
        params.put("Date", date);
        send(tag, "Usage/GetUsageData", params);
    }

    /**
     * The weather for the days (or hours) of a usage period, by zip code.
     */
    public void requestWeatherData(String tag, String period, String zipCode, String fromDate, String toDate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Period", period);
        params.put("ZipCode", zipCode);
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);
        send(tag, "Usage/GetWeatherData", params);
    }

    public void getHighUsageData(String tag, String accountNumber, String preference, String languageCode, int usageType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("Preference", preference);
        params.put("LanguageCode", languageCode);
        params.put("UsageType", String.valueOf(usageType));
        send(tag, "Usage/GetHighUsageAlert", params);
    }

    /**
     * Saves the alert limits given as HigUsageSetting XML.
     */
    public void setHighUsageData(String tag, String accountNumber, String preference, String languageCode, int usageType, String settingsXml) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("Preference", preference);
        params.put("LanguageCode", languageCode);
        params.put("UsageType", String.valueOf(usageType));
        params.put("HighUsageXml", settingsXml);
        send(tag, "Usage/SetHighUsageAlert", params);
    }

    public void requestCampaignList(String tag, String accountNumber, String offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("OffSet", offset);
        send(tag, "DR/GetCampaignList", params);
    }

    /**
     * Actual and expected usage of a campaign's events between two dates.
     */
    public void requestDrUsage(String tag, String accountNumber, String offset, String campaignId, String fromDate, String toDate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccountNumber", accountNumber);
        params.put("OffSet", offset);
        params.put("CampaignId", campaignId);
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);
        send(tag, "DR/GetActualExpectedUsage", params);
    }
}
