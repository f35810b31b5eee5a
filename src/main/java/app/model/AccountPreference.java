/*
 * Named preference with an id and an enabled flag, all held as text and returned as set.
 */
package app.model;

import java.io.Serializable;

public class AccountPreference implements Serializable {
    private String preferenceId = "";
    private String preferenceName = "";
    /**
     * Kept as a string rather than a boolean; it starts empty, so an unset flag reads as "" from
     * getStatus.
     */
    private String isEnabled = "";

    public void setPreferenceId(String value) {
        this.preferenceId = value;
    }

    public String getId() {
        return preferenceId;
    }

    public void setPreferenceName(String value) {
        this.preferenceName = value;
    }

    public String getName() {
        return preferenceName;
    }

    public void setIsEnabled(String value) {
        this.isEnabled = value;
    }

    public String getStatus() {
        return isEnabled;
    }

}
