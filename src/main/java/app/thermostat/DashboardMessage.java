/*
 * Builds a dashboard message from one JSON object using org.json. The constructor reads IsActive,
 * Title, SubTitle and Detail and copies the Items, Details and Readings arrays into string lists;
 * after that, only getters remain. Missing keys give empty strings and empty lists instead of
 * exceptions.
 */
package app.thermostat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One dashboard message row (DashboardMessageMob Table/Table1/Table2): IsActive, Title, SubTitle,
 * Detail, and the lines it lists under Items, Details and Readings.
 */
public class DashboardMessage implements Serializable {
    private boolean active;
    private String title = "";
    private String subtitle = "";
    private String detail = "";
    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayList<String> details = new ArrayList<>();
    private final ArrayList<String> readings = new ArrayList<>();

    /**
     * A null object leaves every field at its default: inactive, empty text and empty lists.
     */
    public DashboardMessage(JSONObject json) {
        if (json == null)
            return;
        String flag = json.optString("IsActive");
        // IsActive counts as true for "1" or for "true" in any letter case. For example, "TRUE"
        // gives true, while "0", "yes" or a missing key give false.
        active = flag.equals("1") || flag.equalsIgnoreCase("true");
        title = json.optString("Title");
        subtitle = json.optString("SubTitle");
        detail = json.optString("Detail");
        addAll(json.optJSONArray("Items"), items);
        addAll(json.optJSONArray("Details"), details);
        addAll(json.optJSONArray("Readings"), readings);
    }

    /**
     * Appends each element as a string, in array order. A missing or non-array key makes
     * optJSONArray return null, which leaves the list empty.
     */
    private static void addAll(JSONArray array, ArrayList<String> into) {
        if (array != null)
            for (int i = 0; i < array.length(); i++)
                into.add(array.optString(i));
    }

    public boolean isActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this message; the same
     * holds for getDetails and getReadings.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public ArrayList<String> getDetails() {
        return details;
    }

    public ArrayList<String> getReadings() {
        return readings;
    }
}
