/*
 * Button drawn with the scmfonts.ttf asset font, cached statically so the file is read once per
 * class, that takes its text color from preferences only when the layout kept the default color.
 */
package com.solsavo.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatButton;

import com.solsavo.scm_mobile.utilities.SCMUtils;

public class SCMButtonAwesome extends AppCompatButton {
    private static LruCache<String, Typeface> typefaceCache =
            new LruCache<String, Typeface>(18);  // size can be increased or decreased


    public SCMButtonAwesome(Context context, AttributeSet attrs) {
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
        // By this point super has already applied the XML attributes, so an explicit textColor
        // from the layout survives this check.
        if (SCMUtils.isDefaultColor(getCurrentTextColor())) {
            SCMUtils.setTextViewColorFromPrefs(context,this);
        }
    }

}
