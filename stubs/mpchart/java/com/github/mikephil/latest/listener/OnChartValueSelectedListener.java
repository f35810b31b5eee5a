// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.listener.OnChartValueSelectedListener),
// renamed package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.listener;

import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
