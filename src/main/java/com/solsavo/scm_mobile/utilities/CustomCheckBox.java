/*
 * A CheckBox whose button tint is the string from SharedprefStorage.getLanguage, parsed as a
 * color. Both constructors apply it.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CustomCheckBox extends CheckBox {
    public CustomCheckBox(Context context) {

        super(context);
        applyTint(context);
    }

    /**
     * If the string cannot be parsed, Color.parseColor throws. The error is printed and the
     * checkbox keeps its default tint.
     */
    private void applyTint(Context context) {
        try {
            SharedprefStorage storage = SharedprefStorage.getInstance(context);
            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(storage.getLanguage()));
            this.setButtonTintList(colorStateList);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context);
    }
}
