// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.BarChart), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.latest.data.BarData;

/**
 * Setters just store flags; no drawing or touch code here reads highlightFullBar, unlike the
 * library.
 */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public BarData getBarData() {
        return mData;
    }
}
