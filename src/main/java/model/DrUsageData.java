/*
 * Holds one demand-response usage period as a serializable bean: from and to dates, two raw lists
 * of usage points, and text fields for the totals, event count, saving and unit.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A demand-response event's actual usage against the expected usage, with its totals.
 */
public class DrUsageData implements Serializable {
    private String fromDate = "";
    private String toDate = "";
    /**
     * Raw ArrayLists: the element type is not fixed here, so callers cast elements when reading,
     * and a wrong type fails only at that point.
     */
    private ArrayList actualUsages = new ArrayList();
    private ArrayList expectedUsages = new ArrayList();
    /**
     * Totals are stored as sent. Nothing here adds up the list entries or checks them against
     * these totals.
     */
    private String totalActualUsage = "";
    private String totalExpected = "";
    private String numberOfEvents = "";
    private String totalSaving = "";
    private String unit = "";

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object.
     */
    public ArrayList getActualUsages() {
        return actualUsages;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this object. A null argument is stored as null, and getActualUsages then returns null.
     */
    public void setActualUsages(List actualUsages) {
        this.actualUsages = actualUsages == null ? null : new ArrayList(actualUsages);
    }

    public ArrayList getExpectedUsages() {
        return expectedUsages;
    }

    public void setExpectedUsages(List expectedUsages) {
        this.expectedUsages = expectedUsages == null ? null : new ArrayList(expectedUsages);
    }

    public String getTotalActualUsage() {
        return totalActualUsage;
    }

    public void setTotalActualUsage(String totalActualUsage) {
        this.totalActualUsage = totalActualUsage;
    }

    public String getTotalExpected() {
        return totalExpected;
    }

    public void setTotalExpected(String totalExpected) {
        this.totalExpected = totalExpected;
    }

    public String getNumberOfEvents() {
        return numberOfEvents;
    }

    public void setNumberOfEvents(String numberOfEvents) {
        this.numberOfEvents = numberOfEvents;
    }

    public String getTotalSaving() {
        return totalSaving;
    }

    public void setTotalSaving(String totalSaving) {
        this.totalSaving = totalSaving;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
