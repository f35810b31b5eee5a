/*
 * Text view that loads the smarthome.ttf asset into a static cache shared by every instance, so
 * the font is read from assets once, and applies it. When the text still has the default colour,
 * it takes its colour from preferences through SCMUtils.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

public class SmartHomeFont extends AppCompatTextView {
    private static LruCache typefaceCache = new LruCache(18);

    public SmartHomeFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public void applyTypeface(Context context) {
        Typeface tf = (Typeface) typefaceCache.get("smarthome");
        if (tf == null) {
            tf = Typeface.createFromAsset(this.getContext().getAssets(), "smarthome.ttf");
            typefaceCache.put("smarthome", tf);
        }

        this.setTypeface(tf);

        if (SCMUtils.isDefaultColor(getCurrentTextColor())){
            SCMUtils.setTextViewColorFromPrefs(context,this);

        }

    }
}
