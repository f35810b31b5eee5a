// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.CandleStickChart), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.latest.data.CandleData;

public class CandleStickChart extends BarLineChartBase<CandleData> {
    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CandleData getCandleData() {
        return mData;
    }
}
