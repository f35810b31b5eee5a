// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.IMarker), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.components;

import android.graphics.Canvas;

import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.utils.MPPointF;

/** What a chart shows over a selected value. */
public interface IMarker {
    MPPointF getOffset();

    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
