/*
 * Label, value and unit strings for one meter summary. All three start empty, and setters that
 * throw on null keep them non-null.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import response.ApiResponse;

public final class MeterSummary extends ApiResponse {
    /**
     * A fresh instance returns empty strings from every getter until the setters are called.
     */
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
        Intrinsics.checkNotNullParameter(unit, "<set-?>");
        this.unit = unit;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final void setLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.label = label;
    }
}
