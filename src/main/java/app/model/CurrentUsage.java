package app.model;

import response.ApiResponse;

/**
 * Label, value and unit for the current period. Each starts as "", so getters return empty strings
 * until set.
 */
public final class CurrentUsage extends ApiResponse {
    private String label = "";
    private String value = "";
    private String unit = "";

    public final String getUnit() {
        return this.unit;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setUnit(String unit) {
        v6.d_2.e(unit, "<set-?>");
        this.unit = unit;
    }

    public final void setValue(String value) {
        v6.d_2.e(value, "<set-?>");
        this.value = value;
    }

    public final void setLabel(String label) {
        v6.d_2.e(label, "<set-?>");
        this.label = label;
    }
}
