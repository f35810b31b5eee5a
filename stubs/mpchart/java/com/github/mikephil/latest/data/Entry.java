// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.Entry), renamed package
// com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import android.graphics.drawable.Drawable;

/** One point: an x position and a y value, with optional data and icon. */
public class Entry extends BaseEntry {
    private float x = 0f;

    public Entry() {
    }

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public Entry(float x, float y, Object data) {
        super(y, data);
        this.x = x;
    }

    public Entry(float x, float y, Drawable icon) {
        super(y, icon);
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
