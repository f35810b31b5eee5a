/*
 * Holds an account's notification preferences in a serializable bean. Every field is read and
 * written only through its own getter and setter, with no validation, conversion or link between
 * fields. Each string field starts as the empty string, so a new instance returns "" rather than
 * null until a setter stores something else.
 */
package app.thermostat;

import java.io.Serializable;

/**
 * The account's notification settings: contact, budget alert thresholds (50, 75, 90 percent and
 * another value) and quiet hours.
 */
public class AccountPreferenceData implements Serializable {
    /**
     * Mode, contact and status are kept as free text. The setters accept any value, including
     * null, so callers decide what each one means.
     */
    private String preferenceMode = "";
    private String preferenceContact = "";
    private String preferenceStatus = "";
    /**
     * Unlike the other thresholds, the 50 percent alert is a primitive boolean, so it defaults to
     * false and cannot be null. The 75, 90 and other thresholds are strings and start empty.
     */
    private boolean fiftyPercentAlert;
    private String seventyFivePercentAlert = "";
    private String ninetyPercentAlert = "";
    private String otherPercentAlert = "";
    /**
     * Quiet hours are three strings: an enabled flag and a from/to pair, each stored exactly as
     * given. Nothing here checks their format or that the start comes before the end.
     */
    private String quietHoursEnabled = "";
    private String quietHoursFrom = "";
    private String quietHoursTo = "";

    public String getPreferenceMode() {
        return preferenceMode;
    }

    public void setPreferenceMode(String preferenceMode) {
        this.preferenceMode = preferenceMode;
    }

    public String getPreferenceContact() {
        return preferenceContact;
    }

    public void setPreferenceContact(String preferenceContact) {
        this.preferenceContact = preferenceContact;
    }

    public String getPreferenceStatus() {
        return preferenceStatus;
    }

    public void setPreferenceStatus(String preferenceStatus) {
        this.preferenceStatus = preferenceStatus;
    }

    public boolean isFiftyPercentAlert() {
        return fiftyPercentAlert;
    }

    public void setFiftyPercentAlert(boolean fiftyPercentAlert) {
        this.fiftyPercentAlert = fiftyPercentAlert;
    }

    public String getSeventyFivePercentAlert() {
        return seventyFivePercentAlert;
    }

    public void setSeventyFivePercentAlert(String seventyFivePercentAlert) {
        this.seventyFivePercentAlert = seventyFivePercentAlert;
    }

    public String getNinetyPercentAlert() {
        return ninetyPercentAlert;
    }

    public void setNinetyPercentAlert(String ninetyPercentAlert) {
        this.ninetyPercentAlert = ninetyPercentAlert;
    }

    public String getOtherPercentAlert() {
        return otherPercentAlert;
    }

    public void setOtherPercentAlert(String otherPercentAlert) {
        this.otherPercentAlert = otherPercentAlert;
    }

    public String getQuietHoursEnabled() {
        return quietHoursEnabled;
    }

    public void setQuietHoursEnabled(String quietHoursEnabled) {
        this.quietHoursEnabled = quietHoursEnabled;
    }

    public String getQuietHoursFrom() {
        return quietHoursFrom;
    }

    public void setQuietHoursFrom(String quietHoursFrom) {
        this.quietHoursFrom = quietHoursFrom;
    }

    public String getQuietHoursTo() {
        return quietHoursTo;
    }

    public void setQuietHoursTo(String quietHoursTo) {
        this.quietHoursTo = quietHoursTo;
    }
}
