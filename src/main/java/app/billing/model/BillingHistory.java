package app.billing.model;

import app.thermostat.ScheduleSlot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a GetInvoiceHistory reply (a bare array, or an object holding it under "Data") into
 * ScheduleSlot rows the way BillHistoryAdapter shows them: label = invoice amount, end time =
 * invoice date, start time = due date, value = external invoice id.
 */
public class BillingHistory {
    private ArrayList<ScheduleSlot> billingHistory = new ArrayList<>();

    public void parse(String response) throws JSONException {
        String text = response.trim();
        JSONArray rows = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("Data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ScheduleSlot slot = new ScheduleSlot();
            slot.setLabel(row.optString("InvoiceAmount"));
            slot.setEndTime(row.optString("InvoiceDate"));
            slot.setStartTime(row.optString("DueDate"));
            slot.setValue(row.optString("ExternalInvoiceId"));
            billingHistory.add(slot);
        }
    }

    public ArrayList<ScheduleSlot> getBillingHistory() {
        return billingHistory;
    }
}
