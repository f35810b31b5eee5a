/*
 * Groups the HeaderEntry objects that share one section key, together with that section's name and
 * display value.
 */
package app.dashboard.model;

import java.util.ArrayList;

public class HeaderSection {

    private String sectionName;

    private String sectionValue;

    /**
     * Null until the first entry with a non-blank value is added.
     */
    private ArrayList entries;

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionValue() {
        return sectionValue;
    }

    public ArrayList getEntries() {
        return entries;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionValue(String sectionValue) {
        this.sectionValue = sectionValue;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }
}
