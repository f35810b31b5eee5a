/*
 * Holds what DashboardParser.parseDashboard produces. For a single-row reply that is a status and
 * a message. Otherwise it is four summary strings picked by head id and two ordered maps from
 * section name to HeaderSection: one for all rows and one only for rows whose IsShow is "1".
 */
package app.dashboard.model;

import java.util.LinkedHashMap;

public class DashboardResponse {

    private String primaryValue = "";

    private String secondaryValue = "";

    private String quaternaryValue = "";

    /**
     * Defaults to "1", which remains unless a single-row reply sets it.
     */
    private String status = "1";

    private String message = "";

    private String tertiaryValue = "";

    /**
     * Null until the parser finishes a multi-row reply. It stays null after a single-row reply or
     * a JSON error.
     */
    private LinkedHashMap sections;

    private LinkedHashMap flaggedSections;

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getTertiaryValue() {
        return tertiaryValue;
    }

    public LinkedHashMap getFlaggedSections() {
        return flaggedSections;
    }

    public void setPrimaryValue(String primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setTertiaryValue(String tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    public void setSections(LinkedHashMap sections) {
        this.sections = sections;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFlaggedSections(LinkedHashMap flaggedSections) {
        this.flaggedSections = flaggedSections;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setQuaternaryValue(String quaternaryValue) {
        this.quaternaryValue = quaternaryValue;
    }
}
