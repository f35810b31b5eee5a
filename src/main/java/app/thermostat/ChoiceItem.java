/*
 * Serializable bean for one selectable choice: a display name, an id and a selected flag,
 * defaulting to empty strings and false.
 */
package app.thermostat;

import java.io.Serializable;

public class ChoiceItem implements Serializable {
    private String name = "";
    private String id = "";
    private boolean selected = false;

    /**
     * This is the only setter for name; getName and getValue return the same value, and getCode
     * returns id.
     */
    public void setHouseholdSize(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return name;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getCode() {
        return id;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isSelected() {
        return selected;
    }

}
