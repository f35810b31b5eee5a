// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BaseEntry), which the app
// uses under the renamed package com.github.mikephil.latest and which no served registry has.
package com.github.mikephil.latest.data;

import android.graphics.drawable.Drawable;

public abstract class BaseEntry {
    private float y = 0f;
    private Object data = null;
    private Drawable icon = null;

    public BaseEntry() {
    }

    public BaseEntry(float y) {
        this.y = y;
    }

    public BaseEntry(float y, Object data) {
        this(y);
        this.data = data;
    }

    public BaseEntry(float y, Drawable icon) {
        this(y);
        this.icon = icon;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
