/*
 * Turns the reply text of the notification-settings requests into an ApiResponse, choosing the
 * path by the request tag. For getNotificationPreference it builds one
 * NotificationPreferenceResponse. Each AccountPreference row becomes an AccountPreferenceData, and
 * each array named after a SECTIONS entry plus "Notification" fills the list that sectionList
 * picks. Missing arrays give no rows, and missing fields take the org.json opt defaults "" and
 * false.
 */
package app.notifications;

import app.parser.ResponseParser;
import app.response.NotificationPreferenceResponse;
import app.thermostat.AccountPreferenceData;
import app.thermostat.NotificationDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.ApiResponse;

/**
 * Reads the notification-settings replies: getNotificationPreference becomes a
 * NotificationPreferenceResponse; the save reply stays raw JSON text (objResult[0].Message).
 */
public class NotificationPreferenceHandler extends ResponseParser {
    /**
     * Each name plus "Notification" is a reply key, e.g. "LeakAlert" reads
     * "LeakAlertNotification". sectionList needs a case for every name except "Additional", which
     * its default covers.
     */
    private static final String[] SECTIONS = {"Outage", "Billing", "Budget", "ConnectMe", "Service", "LeakAlert", "HighUsage", "Additional"};

    @Override
    public ApiResponse parse(String json, String tag) throws JSONException {
        ApiResponse response = new ApiResponse();
        // Any other tag, including null, skips parsing and returns the text unchanged as data.
        if (!"getNotificationPreference".equals(tag)) {
            response.setData(json);
            return response;
        }
        JSONObject root = new JSONObject(json);
        NotificationPreferenceResponse result = new NotificationPreferenceResponse();
        JSONArray account = root.optJSONArray("AccountPreference");
        // The null check in the loop condition makes a missing or non-array AccountPreference give
        // zero rows instead of failing.
        for (int i = 0; account != null && i < account.length(); i++) {
            JSONObject row = account.getJSONObject(i);
            AccountPreferenceData data = new AccountPreferenceData();
            data.setPreferenceMode(row.optString("PreferenceMode"));
            data.setPreferenceContact(row.optString("PreferenceContact"));
            data.setPreferenceStatus(row.optString("PreferenceStatus"));
            // FiftyPercentAlert is read as a boolean while the other alert levels stay strings.
            // optBoolean gives false for a missing key and also accepts the strings "true" and
            // "false".
            data.setFiftyPercentAlert(row.optBoolean("FiftyPercentAlert"));
            data.setSeventyFivePercentAlert(row.optString("SeventyFivePercentAlert"));
            data.setNinetyPercentAlert(row.optString("NinetyPercentAlert"));
            data.setOtherPercentAlert(row.optString("OtherPercentAlert"));
            data.setQuietHoursEnabled(row.optString("QuietHoursEnabled"));
            data.setQuietHoursFrom(row.optString("QuietHoursFrom"));
            data.setQuietHoursTo(row.optString("QuietHoursTo"));
            result.getAccountPreferences().add(data);
        }
        for (String section : SECTIONS) {
            JSONArray rows = root.optJSONArray(section + "Notification");
            ArrayList<NotificationDetail> details = sectionList(result, section);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                NotificationDetail detail = new NotificationDetail();
                detail.setTypeId(row.optString("AccountNotificationTypeID"));
                detail.setDetailId(row.optString("AccountNotificationDetailID"));
                detail.setEnabled(row.optBoolean("IsEnabled"));
                detail.setIvrEnabled(row.optBoolean("IsIVREnabled"));
                detail.setEmailOrPhone(row.optString("EmailORPhone"));
                detail.setChannelName(row.optString("ChannelName"));
                details.add(detail);
            }
        }
        response.setData(result);
        return response;
    }

    /**
     * Maps a SECTIONS name to its list on result. "Additional" and any name without its own case
     * go to getAdditionalNotifications, so a new section with no case of its own lands there.
     */
    private static ArrayList<NotificationDetail> sectionList(NotificationPreferenceResponse result, String section) {
        switch (section) {
            case "Outage": return result.getOutageNotifications();
            case "Billing": return result.getBillingNotifications();
            case "Budget": return result.getBudgetNotifications();
            case "ConnectMe": return result.getConnectMeNotifications();
            case "Service": return result.getServiceNotifications();
            case "LeakAlert": return result.getLeakAlertNotifications();
            case "HighUsage": return result.getHighUsageNotifications();
            default: return result.getAdditionalNotifications();
        }
    }
}
