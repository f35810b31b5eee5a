// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private boolean drawZeroLine = false;
    private int zeroLineColor = Color.GRAY;
    private float spacePercentTop = 10f;
    private float spacePercentBottom = 10f;
    private boolean inverted = false;

    public YAxis(AxisDependency position) {
        axisDependency = position;
        // The library zeroes yOffset here; this stub zeroes xOffset and leaves yOffset at 5.
        xOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    /** Space above the largest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spacePercentTop = percent;
    }

    public float getSpaceTop() {
        return spacePercentTop;
    }

    public void setSpaceBottom(float percent) {
        spacePercentBottom = percent;
    }

    public float getSpaceBottom() {
        return spacePercentBottom;
    }

    /** True fixes the axis minimum at 0; false lets the data decide it again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        } else {
            resetAxisMinimum();
        }
    }

    public void setInverted(boolean enabled) {
        inverted = enabled;
    }

    public boolean isInverted() {
        return inverted;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        // The library takes the range from the custom bound where one is set; this stub uses the
        // data only, so a fixed minimum of 0 with data 50 to 100 gives a top of 105 here instead
        // of 110.
        float range = Math.abs(max - min);
        if (range == 0f) {
            max = max + 1f;
            min = min - 1f;
            range = 2f;
        }
        mAxisMinimum = customAxisMin ? mAxisMinimum : min - range / 100f * spacePercentBottom;
        mAxisMaximum = customAxisMax ? mAxisMaximum : max + range / 100f * spacePercentTop;
    }
}
