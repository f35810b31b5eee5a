// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.BarData), renamed package
// com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.data;

import java.util.List;

public class BarData extends BarLineScatterCandleBubbleData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData() {
        super();
    }

    public BarData(BarDataSet... dataSets) {
        super(listOf(dataSets));
    }

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Width of one group of bars (one bar of each set) with its spaces. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Places the bars of each x index side by side: the bars of set i move to
     * fromX + groupIndex * groupWidth + i * (barWidth + barSpace), centred in their slot.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (dataSets.size() <= 1) {
            return;
        }
        int maxCount = 0;
        for (BarDataSet set : dataSets) {
            maxCount = Math.max(maxCount, set.getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int g = 0; g < maxCount; g++) {
            float start = fromX + g * groupWidth + groupSpace / 2f;
            for (int i = 0; i < dataSets.size(); i++) {
                BarDataSet set = dataSets.get(i);
                if (g < set.getEntryCount()) {
                    set.getEntryForIndex(g).setX(start + barSpace / 2f + barWidth / 2f + i * (barWidth + barSpace));
                }
            }
        }
        notifyDataChanged();
    }
}
