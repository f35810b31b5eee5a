// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.MPPointF), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
