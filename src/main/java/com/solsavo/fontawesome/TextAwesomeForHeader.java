/*
 * Header text view drawn with the scmfonts.ttf asset font from a static cache private to this
 * class; unlike the other two font views, it never swaps in a text color from preferences, so the
 * layout or theme color stays.
 */
package com.solsavo.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

public class TextAwesomeForHeader extends AppCompatTextView {
    private static LruCache<String, Typeface> typefaceCache =
            new LruCache<String, Typeface>(18);  // size can be increased or decreased

    public TextAwesomeForHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }


    public void applyTypeface(Context context) {

        Typeface tf = typefaceCache.get("scmfonts");
        if (tf == null) {
            tf = Typeface.createFromAsset(getContext().getAssets(), "scmfonts.ttf");
            typefaceCache.put("scmfonts", tf);
        }

        setTypeface(tf);
    }
}
