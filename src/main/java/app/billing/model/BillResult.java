package app.billing.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GetBillMob reply: a "Table" array (or a bare array) of bills, each shown as a
 * BillSummary of due date and amount due. A reply object with Status "0" is an error carrying
 * its Message.
 */
public class BillResult {
    private List<BillSummary> bills = new ArrayList<>();
    private boolean error = false;
    private String errorMessage = "";

    public void parse(String response) throws JSONException {
        JSONArray rows;
        String text = response.trim();
        if (text.startsWith("[")) {
            rows = new JSONArray(text);
        } else {
            JSONObject json = new JSONObject(text);
            if ("0".equals(json.optString("Status"))) {
                error = true;
                errorMessage = json.optString("Message");
                return;
            }
            rows = json.optJSONArray("Table");
            if (rows == null)
                rows = new JSONArray();
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null)
                continue;
            BillSummary bill = new BillSummary();
            bill.setDescription(row.optString("DueDate"));
            bill.setValue(row.optString("TotalAmountDue"));
            bills.add(bill);
        }
    }

    public List<BillSummary> getBills() {
        return bills;
    }

    public boolean isError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
