/*
 * Serializable bean of eight strings for one comparison of this home with others. The setters use
 * the input names and the getters use different display names, so each value must be read through
 * its mapped getter.
 */
package app.thermostat;

import java.io.Serializable;

public class EfficiencyData implements Serializable {
    private String monthYear = "";
    private String areaDefined = "";
    private String totalHomes = "";
    private String aboveMeHomes = "";
    private String belowMeHomes = "";
    private String aboveMe = "";
    private String belowMe = "";
    private String myDifference = "";

    public void setMonthYear(String value) {
        this.monthYear = value;
    }

    public void setAreaDefined(String value) {
        this.areaDefined = value;
    }

    /**
     * Reads areaDefined, the value passed to setAreaDefined.
     */
    public String getSqFt() {
        return areaDefined;
    }

    public void setTotalHomes(String value) {
        this.totalHomes = value;
    }

    public String getZipHomes() {
        return totalHomes;
    }

    /**
     * The remaining pairs map as follows: totalHomes to getZipHomes, aboveMeHomes to
     * getInefficientCount, belowMeHomes to getEfficientCount, aboveMe to getInefficientValue and
     * belowMe to getEfficientValue.
     */
    public void setAboveMeHomes(String value) {
        this.aboveMeHomes = value;
    }

    public String getInefficientCount() {
        return aboveMeHomes;
    }

    public void setBelowMeHomes(String value) {
        this.belowMeHomes = value;
    }

    public String getEfficientCount() {
        return belowMeHomes;
    }

    public void setAboveMe(String value) {
        this.aboveMe = value;
    }

    public String getInefficientValue() {
        return aboveMe;
    }

    public void setBelowMe(String value) {
        this.belowMe = value;
    }

    public String getEfficientValue() {
        return belowMe;
    }

    public void setMyDifference(String value) {
        this.myDifference = value;
    }

    /**
     * getYourValue and getSummaryValue both return myDifference, so both reflect the last
     * setMyDifference call.
     */
    public String getYourValue() {
        return myDifference;
    }

    public String getSummaryValue() {
        return myDifference;
    }

}
