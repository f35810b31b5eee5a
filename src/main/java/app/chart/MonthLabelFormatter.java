/*
 * Holds display strings for one month label and turns a month number given as text into a short
 * month name. resolveMonthAbbreviation reads the stored language-code setting from shared
 * preferences. It then asks the database helper for the text of that month's key and writes the
 * result into the public abbreviation field. The other members are plain fields with getters and
 * setters, and several fields are public, so callers can also write them directly.
 */
package app.chart;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class MonthLabelFormatter {
    public String fullLabel = "";
    public String abbreviation = "";
    public String caption = "";
    public String tooltip = "";
    private String suffix = "";
    private String prefix = "";
    /**
     * Unlike the other string fields, monthIndex has no initializer and stays null until
     * setMonthIndex runs.
     */
    private String monthIndex;

    public String getPrefix() {
        return prefix;
    }

    public String getMonthIndex() {
        return monthIndex;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getCaption() {
        return caption;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setMonthIndex(String monthIndex) {
        this.monthIndex = monthIndex;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Matches "1" to "12" against the input as text, so "01" or " 1" matches no branch and is
     * stored unchanged. Example: "3" looks up ML_Month_Abb_March, while "13" leaves abbreviation
     * as "13". A null argument throws at the first comparison.
     */
    public void resolveMonthAbbreviation(String tempMonthIndex) {
        // Every branch passes this value as the second lookup argument. It is read on each call,
        // so a change to that setting applies the next time this method runs.
        String accountNumber = SharedprefStorage.getInstance(GlobalAccess.getInstance()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        // Because the result starts as the input, an unmatched value falls through as its own
        // abbreviation.
        String tmpAbbreviation = tempMonthIndex;

        if (tempMonthIndex.equalsIgnoreCase("1")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Jan", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("2")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Feb", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("3")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_March", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("4")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_April", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("5")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_May", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("6")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_June", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("7")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_July", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("8")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Aug", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("9")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getConfigValue("ML_Month_Abb_Sep", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("10")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Oct", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("11")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Nov", accountNumber);
        } else if (tempMonthIndex.equalsIgnoreCase("12")) {
            tmpAbbreviation = ScmDBHelper.getInstance(GlobalAccess.getInstance()).getLabelText("ML_Month_Abb_Dec", accountNumber);
        }
        // This is the only place abbreviation is written; this method does not update monthIndex.
        abbreviation = tmpAbbreviation;

    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
