// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CombinedData), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import java.util.ArrayList;
import java.util.List;

/** Bar, line and candle data drawn together on one set of axes. */
public class CombinedData extends BarLineScatterCandleBubbleData<BaseDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        candleData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return lineData;
    }

    public BarData getBarData() {
        return barData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    /**
     * The library's combined data also holds scatter and bubble data; this stub knows only line,
     * bar and candle data.
     */
    public List<BarLineScatterCandleBubbleData<?>> getAllData() {
        List<BarLineScatterCandleBubbleData<?>> all = new ArrayList<>();
        if (lineData != null) all.add(lineData);
        if (barData != null) all.add(barData);
        if (candleData != null) all.add(candleData);
        return all;
    }

    @Override
    public void notifyDataChanged() {
        dataSets = new ArrayList<>();
        for (BarLineScatterCandleBubbleData<?> data : getAllData()) {
            if (data == null) {
                continue;
            }
            data.notifyDataChanged();
            dataSets.addAll(data.getDataSets());
        }
    }
}
