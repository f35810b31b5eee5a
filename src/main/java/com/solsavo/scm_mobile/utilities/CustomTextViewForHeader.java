/*
 * A header text view that applies the same regular-or-bold asset font choice as CustomTextView,
 * with no color change.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import resources.ids.AttributeIds;

public class CustomTextViewForHeader extends AppCompatTextView {
  public CustomTextViewForHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Preview rendering skips loading the asset fonts.
        if (isInEditMode())
            return;
        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.customFont);

        // A missing attribute gives 0 and the regular face. Values 2 and 3 are not handled here
        // and keep the theme font.
        int intValue = typedArray.getInt(0, 0);

        switch (intValue) {
            case 0: // Regular
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Regular.ttf"));
                break;
            case 1: // Bold
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Bold.ttf"));
                break;

            default:
                break;

        }


        // The TypedArray is recycled once its single value has been read.
        typedArray.recycle();
    }
}
