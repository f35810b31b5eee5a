/*
 * A RadioButton whose button tint is the SharedprefStorage.getLanguage string parsed as a color.
 * Both constructors apply it.
 */
package com.solsavo.scm_mobile.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Silences the lint warning about extending the framework RadioButton instead of its AppCompat
 * version.
 */
@SuppressLint("AppCompatCustomView")
public class CustomRadioButton extends RadioButton {
    public CustomRadioButton(Context context) {
        super(context);
        applyTint(context);
    }

    /**
     * A string that cannot be parsed makes Color.parseColor throw. The error is printed and the
     * default tint stays.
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

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context);
    }
}
