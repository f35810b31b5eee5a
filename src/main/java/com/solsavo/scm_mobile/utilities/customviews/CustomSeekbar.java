/*
 * Each constructor tints the SeekBar's progress line and thumb with one colour string read from
 * shared preferences.
 */
package com.solsavo.scm_mobile.utilities.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.solsavo.scm_mobile.utilities.SharedprefStorage;

/**
 * SeekBar tinted with the app's theme colour.
 */
public class CustomSeekbar extends AppCompatSeekBar {

    public CustomSeekbar(Context context) {
        super(context);
        applyTint(context);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTint(context);
    }

    private void applyTint(Context context) {
        try {
            // The stored string goes through Color.parseColor, e.g. "#FF5722"; if that or the
            // lookup throws, the trace is printed and the default tint stays.
            ColorStateList tint = ColorStateList.valueOf(Color.parseColor(SharedprefStorage.getInstance(context).getLanguage()));
            setProgressTintList(tint);
            setThumbTintList(tint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
