/*
 * A text view that picks one of four asset fonts from the customFont attribute. When its text
 * color counts as default by SCMUtils.isDefaultColor, it takes its color from preferences through
 * SCMUtils. The layout editor preview skips both steps.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import resources.ids.AttributeIds;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

            if (isInEditMode())
                return;
            applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.customFont);

        // 0 or no value gives Myriad regular, 1 bold, 2 New_MyriadPro regular and 3 New_MyriadPro
        // bold. Other values keep the theme font.
        int intValue = typedArray.getInt(0, 0);

        switch (intValue) {
            case 0: // Regular
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Regular.ttf"));
                break;

            case 1: // Bold
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Myriad_Pro_Bold.ttf"));
                break;
            case 2:

                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/New_MyriadPro_Regular.ttf"));
                break;
            case 3:

                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/New_MyriadPro_Bold.ttf"));
                break;
            default:
                break;

        }

        // The text color is read after inflation has applied the layout's color. Only a color that
        // isDefaultColor accepts is replaced, so other colors stay as set.
        if(SCMUtils.isDefaultColor(this.getCurrentTextColor()))
        {
            SCMUtils.setTextViewColorFromPrefs(context,this);
        }

        typedArray.recycle();
    }
}
