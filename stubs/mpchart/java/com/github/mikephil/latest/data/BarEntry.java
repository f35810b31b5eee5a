// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarEntry), renamed package
// com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import android.graphics.drawable.Drawable;

/** A bar; a stacked bar keeps its parts in yVals and their sum as y. */
public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y, icon);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    public BarEntry(float x, float[] vals, Drawable icon) {
        super(x, sum(vals), icon);
        this.yVals = vals;
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
