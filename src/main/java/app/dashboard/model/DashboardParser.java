/*
 * Turns a dashboard JSON reply into a DashboardResponse. The reply's "Table1" value is read as a
 * string and parsed as an array of rows. A reply with exactly one row is treated as a status and
 * message only. Otherwise each row becomes a HeaderEntry: some head ids copy their value into the
 * response's summary fields, head ids listed in formattedCodes get currency text, and every entry
 * is grouped by its Section into an ordered map. Rows whose IsShow is "1" also go into a second
 * map. The static code lists are shared by all calls, and formattedCodes is filled on the first
 * parse.
 */
package app.dashboard.model;

import app.util.Utils;

import com.solsavo.scm_mobile.utilities.MetricPrefixFormatter;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DashboardParser {

    /**
     * Head ids whose non-blank value becomes the value of their section in addToSection. If
     * several such rows share a section, the last one wins.
     */
    private static ArrayList sectionValueCodes;

    /**
     * Public list of head ids, filled once when the class loads.
     */
    public static ArrayList shortCodes;

    /**
     * Stays null until initFormattedCodes runs. Rows whose head id appears here have their value
     * replaced by formatValue's text.
     */
    private static ArrayList formattedCodes;

    static {
        sectionValueCodes = new ArrayList();
        sectionValueCodes.add("12");
        sectionValueCodes.add("6");
        sectionValueCodes.add("9");
        sectionValueCodes.add("24");

        shortCodes = new ArrayList();
        shortCodes.add("12");
        shortCodes.add("6");
    }

    // Compact currency text of the entry's value, with " CR" appended for credits.
    private static String formatValue(HeaderEntry entry) {
        // Pulls the numeric part out of the raw value and parses it, then compacts it with
        // MetricPrefixFormatter. " CR" is appended when Utils.isCredit judges the raw text to be a
        // credit, and the currency format is put in front. The result reads currency, then number,
        // then an optional " CR". Any exception is printed and gives "".
        try {
            String amount = Utils.extractNumber(entry.getValue());
            double value = SCMUtils.parseDoubleSafely(amount);
            String formattedValue = MetricPrefixFormatter.formatCompact(value, 2);
            if (Utils.isCredit(entry.getValue())) {
                formattedValue += " CR";
            }
            formattedValue = Utils.getCurrencyFormat() + formattedValue;
            return formattedValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The early return makes repeated parses reuse the list instead of adding each code again as a
     * duplicate.
     */
    private static void initFormattedCodes() {
        if (formattedCodes != null) {
            return;
        }
        formattedCodes = new ArrayList();
        formattedCodes.add("6");
        formattedCodes.add("9");
        formattedCodes.add("12");
        formattedCodes.add("55");
        formattedCodes.add("60");
        formattedCodes.add("65");
        formattedCodes.add("70");
        formattedCodes.add("75");
        formattedCodes.add("80");
        formattedCodes.add("85");
        formattedCodes.add("47");
        formattedCodes.add("48");
        formattedCodes.add("49");
        formattedCodes.add("14");
        formattedCodes.add("15");
        formattedCodes.add("16");
        formattedCodes.add("19");
        formattedCodes.add("20");
        formattedCodes.add("21");
        formattedCodes.add("22");
        formattedCodes.add("23");
        formattedCodes.add("24");
    }

    public static DashboardResponse parseDashboard(String responseString) {
        DashboardResponse dashboardResponse = new DashboardResponse();
        try {
            // Must run before the contains check in the loop, which would otherwise see a null
            // list.
            initFormattedCodes();

            // LinkedHashMap keeps sections in the order in which each section name first appears
            // in Table1.
            LinkedHashMap sections = new LinkedHashMap();
            LinkedHashMap flaggedSections = new LinkedHashMap();
            JSONObject root = new JSONObject(responseString);
            JSONArray objBill = new JSONArray(root.getString("Table1"));
            // A single row is read as a status and message reply. For example, one row whose
            // Status is "0" gives status "0", and both section maps are left null.
            if (objBill.length() == 1) {
                JSONObject dashboardItem = objBill.getJSONObject(0);
                dashboardResponse.setStatus(dashboardItem.optString("Status"));
                dashboardResponse.setMessage(dashboardItem.optString("Message"));
                return dashboardResponse;
            }

            for (int i = 0; i < objBill.length(); i++) {
                JSONObject dashboardItem = objBill.getJSONObject(i);
                HeaderEntry headerEntry = new HeaderEntry();
                headerEntry.setHeadId(dashboardItem.optString("HeadId"));
                headerEntry.setSection(dashboardItem.optString("Section"));
                headerEntry.setHeaderName(dashboardItem.optString("HeaderName"));
                headerEntry.setSortOrder(dashboardItem.optString("SortOrder"));
                headerEntry.setHeaderType(dashboardItem.optString("HeaderType"));
                headerEntry.setColorCode(dashboardItem.optString("ColorCode"));
                headerEntry.setValue(dashboardItem.optString("Value"));
                headerEntry.setImagePath(dashboardItem.optString("ImagePath"));
                headerEntry.setImageToolTipTextKey(dashboardItem.optString("ImageToolTipTextKey"));
                headerEntry.setImageLinkPath(dashboardItem.optString("ImageLinkPath"));
                headerEntry.setIsShow(dashboardItem.optString("IsShow"));
                headerEntry.setBillingId(dashboardItem.optString("BillingId"));
                headerEntry.setLastRechargeAmount(dashboardItem.optString("LastRechargeAmount"));
                headerEntry.setDbValue(dashboardItem.optString("DBValue"));
                // The value is taken from DBValue, replacing the Value just read. getDbValue keeps
                // the raw text after any later formatting.
                headerEntry.setValue(headerEntry.getDbValue());
                // These summary checks run before the formatting below, so head ids 25, 18 and 86
                // store the raw DBValue text. Head id 22 gets its own formatValue result, computed
                // from the raw value.
                if (headerEntry.getHeadId().equalsIgnoreCase("25")) {
                    dashboardResponse.setPrimaryValue(headerEntry.getValue());
                }
                if (headerEntry.getHeadId().equalsIgnoreCase("18")) {
                    dashboardResponse.setTertiaryValue(headerEntry.getValue());
                }
                if (headerEntry.getHeadId().equalsIgnoreCase("86")) {
                    dashboardResponse.setSecondaryValue(headerEntry.getValue());
                }
                if (headerEntry.getHeadId().equalsIgnoreCase("22")) {
                    dashboardResponse.setQuaternaryValue(formatValue(headerEntry));
                }
                // Head id 22 is also in this list, so its entry value is formatted here as well,
                // using the same raw value it had above.
                if (formattedCodes.contains(headerEntry.getHeadId())) {
                    headerEntry.setValue(formatValue(headerEntry));
                }
                // Fetches the section already built for this section name or starts a new one. The
                // put below re-stores it either way.
                HeaderSection section = (HeaderSection) sections.get(headerEntry.getSection());
                if (section == null) {
                    section = new HeaderSection();
                }
                addToSection(headerEntry, section);
                sections.put(headerEntry.getSection(), section);
                // optString returns "" for a missing key, so getIsShow is never null here. A
                // flagged row goes into a separate HeaderSection object in the second map, but the
                // same HeaderEntry object is shared by both maps.
                if (headerEntry.getIsShow().equalsIgnoreCase("1")) {
                    section = (HeaderSection) flaggedSections.get(headerEntry.getSection());
                    if (section == null) {
                        section = new HeaderSection();
                    }
                    addToSection(headerEntry, section);
                    flaggedSections.put(headerEntry.getSection(), section);
                }
            }
            dashboardResponse.setSections(sections);
            dashboardResponse.setFlaggedSections(flaggedSections);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dashboardResponse;
    }

    /**
     * A row with a blank value is not stored as an entry, and it only sets the section name to its
     * section key. A row with a value is appended instead. For example, section "Bill" with head
     * id 12 and value "$1.2K" sets sectionValue to "$1.2K" and adds the entry. A section in which
     * every row has a value keeps a null name.
     */
    private static void addToSection(HeaderEntry headerEntry, HeaderSection section) {
        if (SCMUtils.isNullOrBlankString(headerEntry.getValue())) {
            section.setSectionName(headerEntry.getSection());
        } else {
            if (sectionValueCodes.contains(headerEntry.getHeadId())) {
                section.setSectionValue(headerEntry.getValue());
            }
            ArrayList entries = section.getEntries();
            if (entries == null) {
                entries = new ArrayList();
            }
            entries.add(headerEntry);
            section.setEntries(entries);
        }
    }

}
