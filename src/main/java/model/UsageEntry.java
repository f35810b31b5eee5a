/*
 * Mutable holder of five strings for one day: colour, label, date, and actual and expected usage.
 * Each starts as "" and is stored as given, with no parsing.
 */
package model;

import java.io.Serializable;

/**
 * One day of a demand-response event: actual (totalUsages) or expected usage.
 */
public class UsageEntry implements Serializable {
    private String color = "";
    private String label = "";
    private String expectedUsage = "";
    private String usageDate = "";
    /**
     * totalUsages and expectedUsage are separate fields. Which of them a day carries is up to
     * whoever fills it; the other stays "".
     */
    private String totalUsages = "";

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExpectedUsage() {
        return expectedUsage;
    }

    public void setExpectedUsage(String expectedUsage) {
        this.expectedUsage = expectedUsage;
    }

    public String getUsageDate() {
        return usageDate;
    }

    public void setUsageDate(String usageDate) {
        this.usageDate = usageDate;
    }

    public String getTotalUsages() {
        return totalUsages;
    }

    public void setTotalUsages(String totalUsages) {
        this.totalUsages = totalUsages;
    }
}
