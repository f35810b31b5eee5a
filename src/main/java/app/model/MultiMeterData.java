/*
 * One row of meter data: two labels and five values as strings, plus an optional MeterSummary. The
 * string fields start empty and their setters throw on null, while the summary starts null and its
 * setter accepts null.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import response.ApiResponse;

public final class MultiMeterData extends ApiResponse {
    /**
     * Only the first and second values have matching label fields; the third through fifth values
     * have no label here.
     */
    private String firstLabel = "";
    private String firstValue = "";
    private String secondLabel = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";
    private String fifthValue = "";
    /**
     * Null until setSummary is called, so getSummary can return null and callers must check it
     * before reading.
     */
    private MeterSummary summary;

    public final String getThirdValue() {
        return this.thirdValue;
    }

    public final String getFirstLabel() {
        return this.firstLabel;
    }

    /**
     * Kotlin's Intrinsics.checkNotNullParameter throws on a null argument before the assignment
     * runs, so a rejected call leaves the previous value unchanged. The other string setters
     * follow the same pattern.
     */
    public final void setFirstValue(String firstValue) {
        Intrinsics.checkNotNullParameter(firstValue, "<set-?>");
        this.firstValue = firstValue;
    }

    public final void setSecondValue(String secondValue) {
        Intrinsics.checkNotNullParameter(secondValue, "<set-?>");
        this.secondValue = secondValue;
    }

    public final void setFifthValue(String fifthValue) {
        Intrinsics.checkNotNullParameter(fifthValue, "<set-?>");
        this.fifthValue = fifthValue;
    }

    public final void setFourthValue(String fourthValue) {
        Intrinsics.checkNotNullParameter(fourthValue, "<set-?>");
        this.fourthValue = fourthValue;
    }

    /**
     * Unlike the string setters, this one stores null without complaint.
     */
    public final void setSummary(MeterSummary summary) {
        this.summary = summary;
    }

    public final void setSecondLabel(String secondLabel) {
        Intrinsics.checkNotNullParameter(secondLabel, "<set-?>");
        this.secondLabel = secondLabel;
    }

    public final void setThirdValue(String thirdValue) {
        Intrinsics.checkNotNullParameter(thirdValue, "<set-?>");
        this.thirdValue = thirdValue;
    }

    public final void setFirstLabel(String firstLabel) {
        Intrinsics.checkNotNullParameter(firstLabel, "<set-?>");
        this.firstLabel = firstLabel;
    }

    public final String getFirstValue() {
        return this.firstValue;
    }

    public final String getSecondValue() {
        return this.secondValue;
    }

    public final String getFifthValue() {
        return this.fifthValue;
    }

    public final String getFourthValue() {
        return this.fourthValue;
    }

    public final MeterSummary getSummary() {
        return this.summary;
    }

    public final String getSecondLabel() {
        return this.secondLabel;
    }
}
