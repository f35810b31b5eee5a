// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.utils.ViewPortHandler), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.utils;

import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.latest.charts.BarLineChartBase;

/** The area of a chart in which values are drawn. */
public class ViewPortHandler {
    protected final RectF contentRect = new RectF();
    protected float chartWidth = 0f;
    protected float chartHeight = 0f;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }

    /** Moves the chart's visible window so that the pixel x in pts[0] comes to the content's left edge. */
    public void centerViewPort(float[] pts, View view) {
        if (view instanceof BarLineChartBase) {
            ((BarLineChartBase<?>) view).moveViewToPixelX(pts[0]);
        } else if (view != null) {
            view.invalidate();
        }
    }
}
