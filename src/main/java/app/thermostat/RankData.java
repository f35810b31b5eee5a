/*
 * Holds one ranking entry as strings: rank number, difference, month and year; no field is parsed,
 * so any format set is returned unchanged.
 */
package app.thermostat;

import java.io.Serializable;

public class RankData implements Serializable {
    private String rankNo = "";
    private String difference = "";
    private String month = "";
    private String year = "";

    public void setRankNo(String value) {
        this.rankNo = value;
    }

    /**
     * Returns the value given to setRankNo.
     */
    public String getRank() {
        return rankNo;
    }

    public void setDifference(String value) {
        this.difference = value;
    }

    public String getDifference() {
        return difference;
    }

    public void setMonth(String value) {
        this.month = value;
    }

    public String getMonth() {
        return month;
    }

    public void setYear(String value) {
        this.year = value;
    }

    public String getYear() {
        return year;
    }

}
