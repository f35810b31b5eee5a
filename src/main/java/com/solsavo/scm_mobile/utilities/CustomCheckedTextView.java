/*
 * A CheckedTextView that picks one of four asset fonts from the customFont attribute and then
 * tints its check mark. The tint color is the SharedprefStorage.getLanguage string parsed as a
 * color. Outside the layout editor preview the font is always applied before the tint. A tint
 * failure is printed and leaves the default check mark color.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import resources.ids.AttributeIds;

public class CustomCheckedTextView extends CheckedTextView {
    public CustomCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In preview mode both the font and the tint are skipped.
        if (isInEditMode())
            return;
        applyStyle(context, attrs);
    }

    /**
     * Color.parseColor throws on a string it cannot read. The catch keeps the view usable with the
     * default check mark color.
     */
    private void applyTint(Context context) {
        try {
            SharedprefStorage storage = SharedprefStorage.getInstance(context);
            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(storage.getLanguage()));
            this.setCheckMarkTintList(colorStateList);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.customFont);

        // Mapping: 0 or no value gives Myriad regular, 1 Myriad bold, 2 New_MyriadPro regular, 3
        // New_MyriadPro bold. Any other value keeps the theme font.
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

        // The tint runs before recycle but does not read the TypedArray.
        applyTint(context);
        typedArray.recycle();
    }
}
