package notificationcount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.Serializable;

/**
 * The GetNotificationCount reply: unread counts per module (the same module names as the
 * notification settings: Outage, Billing, Service, ConnectMe, LeakAlert) plus the overall count.
 */
public class NotificationCounts implements Serializable {
    private int notificationsCount;
    private int outagesCount;
    private int billingCount;
    private int servicesCount;
    private int connectMeCount;
    private int leakAlertCount;

    /**
     * Reads the reply's Data: {Table: [{NName, UnreadStatus}]} (per folder, "All mail" the total), the counts object,
     * or an array whose first entry is that object.
     * A missing count is 0.
     */
    public static NotificationCounts fromJson(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        JSONObject row = value instanceof JSONArray ? ((JSONArray) value).optJSONObject(0) : (JSONObject) value;
        NotificationCounts counts = new NotificationCounts();
        JSONArray table = row == null ? null : row.optJSONArray("Table");
        if (table != null) {
            // The GetNotificationCount reply the dashboards read: {Table: [{NName, UnreadStatus}]}, "All mail" = the total
            row = new JSONObject();
            for (int i = 0; i < table.length(); i++) {
                JSONObject folder = table.optJSONObject(i);
                if (folder != null) {
                    row.put(folder.optString("NName").equalsIgnoreCase("All mail") ? "Notification" : folder.optString("NName"), folder.optInt("UnreadStatus"));
                }
            }
        }
        if (row != null) {
            counts.notificationsCount = row.optInt("Notification");
            counts.outagesCount = row.optInt("Outage");
            counts.billingCount = row.optInt("Billing");
            counts.servicesCount = row.optInt("Service");
            counts.connectMeCount = row.optInt("ConnectMe");
            counts.leakAlertCount = row.optInt("LeakAlert");
        }
        return counts;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public int getOutagesCount() {
        return outagesCount;
    }

    public int getBillingCount() {
        return billingCount;
    }

    public int getServicesCount() {
        return servicesCount;
    }

    public int getConnectMeCount() {
        return connectMeCount;
    }

    public int getLeakAlertCount() {
        return leakAlertCount;
    }
}
