/*
 * Text view drawn with the scmfonts.ttf asset font. The font is held in a static cache that
 * belongs to this class alone, so the asset is loaded once for this class however many views
 * exist. When the view's color is still the default, it switches to the text color stored in
 * preferences. Both constructors run the same font and color step.
 */
package com.solsavo.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatTextView;

import com.solsavo.scm_mobile.utilities.SCMUtils;

public class TextAwesome extends AppCompatTextView {

    private static LruCache<String, Typeface> typefaceCache =
            new LruCache<String, Typeface>(18);  // size can be increased or decreased

    public TextAwesome(Context context) {
        super(context);
        applyTypeface(context);
    }


    public void applyTypeface(Context context) {

        Typeface tf = typefaceCache.get("scmfonts");
        if (tf == null) {
            tf = Typeface.createFromAsset(getContext().getAssets(), "scmfonts.ttf");
            typefaceCache.put("scmfonts", tf);
        }

        setTypeface(tf);
        if (SCMUtils.isDefaultColor(getCurrentTextColor())) {
            SCMUtils.setTextViewColorFromPrefs(context,this);
        }
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }
}
