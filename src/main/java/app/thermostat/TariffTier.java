/*
 * Describes one tier of a tariff plan as Gson-mapped String fields, each read from the JSON key
 * named in its @SerializedName and defaulting to empty. Because it is Serializable and holds only
 * String fields, the whole object can be written out through Java serialization. Besides the plain
 * accessors, getColor turns the HexaCode string into an Android colour int.
 */
package app.thermostat;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TariffTier implements Serializable {

    /**
     * TierFrom/TierTo and FromTime/ToTime are separate pairs kept as text. Nothing here parses or
     * compares them.
     */
    @SerializedName("TierName")
    @Expose
    public String tierName = "";
    @SerializedName("TierFrom")
    @Expose
    public String tierFrom = "";
    @SerializedName("TierTo")
    @Expose
    public String tierTo = "";
    @SerializedName("Rate")
    @Expose
    public String rate = "";
    @SerializedName("PlanType")
    @Expose
    public String planType = "";
    @SerializedName("Range")
    @Expose
    public String range = "";
    @SerializedName("RangeType")
    @Expose
    public String rangeType = "";
    @SerializedName("CurrentTime")
    @Expose
    public String currentTime = "";
    @SerializedName("TimeMeridian")
    @Expose
    public String timeMeridian = "";
    @SerializedName("HexaCode")
    @Expose
    public String hexaCode = "";
    @SerializedName("FromTime")
    @Expose
    public String fromTime = "";
    @SerializedName("ToTime")
    @Expose
    public String toTime = "";

    public String getCurrentTime() {
        return currentTime;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getPlanType() {
        return planType;
    }

    public String getRate() {
        return rate;
    }

    public String getTierFrom() {
        return tierFrom;
    }

    public String getTierName() {
        return tierName;
    }

    public String getTimeMeridian() {
        return timeMeridian;
    }

    public String getHexaCode() {
        return hexaCode;
    }

    /** The tier colour: HexaCode parsed as a colour. */
    public Integer getColor() {
        // Color.parseColor expects forms such as "#RRGGBB" or "#AARRGGBB". For example, "#FF0000"
        // gives 0xFFFF0000, which is -65536, boxed into an Integer. An unrecognised code throws
        // IllegalArgumentException, and the default empty string throws as well.
        return Color.parseColor(hexaCode);
    }

    public String getTierTo() {
        return tierTo;
    }

    public String getToTime() {
        return toTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
