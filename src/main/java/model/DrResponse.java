package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The meter-list reply: the meters (first the synthetic "all meters" one), whether any is an AMI
 * meter, and the high-usage colour.
 */
public class DrResponse implements Serializable {
    private ArrayList<MeterInfo> meters = new ArrayList<>();
    private boolean hasAmi;
    private String highUsageColorCode = "";

    public ArrayList<MeterInfo> getMeters() {
        return meters;
    }

    public void setMeters(List<MeterInfo> meters) {
        this.meters = meters == null ? null : new ArrayList<>(meters);
    }

    public boolean isHasAmi() {
        return hasAmi;
    }

    public void setHasAmi(boolean hasAmi) {
        this.hasAmi = hasAmi;
    }

    public String getHighUsageColorCode() {
        return highUsageColorCode;
    }

    public void setHighUsageColorCode(String highUsageColorCode) {
        this.highUsageColorCode = highUsageColorCode;
    }
}
