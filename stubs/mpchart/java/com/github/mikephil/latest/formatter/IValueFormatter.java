// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.formatter.IValueFormatter),
// renamed package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.formatter;

import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.utils.ViewPortHandler;

/** Turns a drawn value into the text shown beside it. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
