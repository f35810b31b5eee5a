// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarLineScatterCandleBubbleData),
// renamed package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import java.util.List;

/** Data drawn on x/y axes (bars, lines, candles). */
public abstract class BarLineScatterCandleBubbleData<T extends BaseDataSet<? extends Entry>> extends ChartData<T> {
    public BarLineScatterCandleBubbleData() {
        super();
    }

    public BarLineScatterCandleBubbleData(List<T> sets) {
        super(sets);
    }
}
