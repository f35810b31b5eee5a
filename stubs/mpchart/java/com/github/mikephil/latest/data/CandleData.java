// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CandleData), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import java.util.List;

public class CandleData extends BarLineScatterCandleBubbleData<CandleDataSet> {
    public CandleData() {
        super();
    }

    public CandleData(CandleDataSet... dataSets) {
        super(listOf(dataSets));
    }

    public CandleData(List<CandleDataSet> dataSets) {
        super(dataSets);
    }
}
