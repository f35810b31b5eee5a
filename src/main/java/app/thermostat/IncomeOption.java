/*
 * Holds one income range choice as strings: the shown name, the range bounds, two programme values
 * and an id, plus a selected flag that a picker can toggle.
 */
package app.thermostat;

import java.io.Serializable;

public class IncomeOption implements Serializable {
    private String name = "";
    private String rangeFromValue = "";
    private String rangeToValue = "";
    private String liheap = "";
    private String care = "";
    private String id = "";
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected = false;

    public void setIncomeRange(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same name as getName, so the shown name is also the value handed on.
     */
    public String getValue() {
        return name;
    }

    public void setRangeFromValue(String value) {
        this.rangeFromValue = value;
    }

    public String getRangeFromValue() {
        return rangeFromValue;
    }

    public void setRangeToValue(String value) {
        this.rangeToValue = value;
    }

    public String getRangeToValue() {
        return rangeToValue;
    }

    public void setLiheap(String value) {
        this.liheap = value;
    }

    public String getLiheap() {
        return liheap;
    }

    public void setCare(String value) {
        this.care = value;
    }

    public String getCare() {
        return care;
    }

    public void setId(String value) {
        this.id = value;
    }

    /**
     * Reads back the id given to setId.
     */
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
