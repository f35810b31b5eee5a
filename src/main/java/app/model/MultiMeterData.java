package app.model;

import response.ApiResponse;

/**
 * Meter summary fields. Only the first two values have labels; the third to fifth values are bare
 * strings. All string fields start as "", so getters return empty strings until a setter runs.
 */
public final class MultiMeterData extends ApiResponse {
    private String firstLabel = "";
    private String firstValue = "";
    private String secondLabel = "";
    private String secondValue = "";
    private String thirdValue = "";
    private String fourthValue = "";
    private String fifthValue = "";
    /**
     * Stays null until setSummary is called, so readers must check it.
     */
    private MeterSummary summary;

    public final String getThirdValue() {
        return this.thirdValue;
    }

    public final String getFirstLabel() {
        return this.firstLabel;
    }

    public final void setFirstValue(String firstValue) {
        v6.d_2.e(firstValue, "<set-?>");
        this.firstValue = firstValue;
    }

    public final void setSecondValue(String secondValue) {
        v6.d_2.e(secondValue, "<set-?>");
        this.secondValue = secondValue;
    }

    public final void setFifthValue(String fifthValue) {
        v6.d_2.e(fifthValue, "<set-?>");
        this.fifthValue = fifthValue;
    }

    public final void setFourthValue(String fourthValue) {
        v6.d_2.e(fourthValue, "<set-?>");
        this.fourthValue = fourthValue;
    }

    public final void setSummary(MeterSummary summary) {
        this.summary = summary;
    }

    public final void setSecondLabel(String secondLabel) {
        v6.d_2.e(secondLabel, "<set-?>");
        this.secondLabel = secondLabel;
    }

    public final void setThirdValue(String thirdValue) {
        v6.d_2.e(thirdValue, "<set-?>");
        this.thirdValue = thirdValue;
    }

    public final void setFirstLabel(String firstLabel) {
        v6.d_2.e(firstLabel, "<set-?>");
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
