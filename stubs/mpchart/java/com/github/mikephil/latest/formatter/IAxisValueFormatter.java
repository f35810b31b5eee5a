// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.formatter.IAxisValueFormatter),
// renamed package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.formatter;

import com.github.mikephil.latest.components.AxisBase;

/** Turns an axis value into its label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
