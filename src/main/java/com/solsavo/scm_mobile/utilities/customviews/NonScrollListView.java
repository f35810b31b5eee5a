/*
 * Measures a ListView at the full height of all its rows and writes that height into its layout
 * params.
 */
package com.solsavo.scm_mobile.utilities.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for lists placed inside a scrolling parent.
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can hold, because its top two bits carry the mode;
        // AT_MOST lets the ListView measure every row.
        int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Storing the height keeps later layout passes at the full height.
            params.height = getMeasuredHeight();
        }
    }
}
