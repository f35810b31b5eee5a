/*
 * A button that picks a font from the customFont attribute and then colors its background through
 * SCMUtils. A value of 0, or no value, selects the regular face and 1 selects bold. Any other
 * value keeps the theme font. In the layout editor preview both steps are skipped.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import resources.ids.AttributeIds;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Preview rendering skips asset fonts and app settings.
        if (isInEditMode())
            return;
        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.customFont);

        // Index 0 is the only entry read from customFont, and it defaults to 0 (regular) when the
        // layout does not set it.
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

        // A failure while coloring the background is printed and swallowed, so the button is still
        // built with its font.
        try {
            SCMUtils.setButtonBackgroundColor(context,this);
        }
        catch (Exception ex)
        {
ex.printStackTrace();
        }
        // The TypedArray is recycled after its last read.
        typedArray.recycle();
    }
}
