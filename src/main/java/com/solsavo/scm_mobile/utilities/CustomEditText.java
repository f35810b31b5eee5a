/*
 * Base edit field. It sets the regular or bold asset font from customFont and, unless the context
 * is Login_ScreenNew, colors the cursor with the stored getLanguage value through SCMUtils. It
 * runs in preview mode too, since there is no isInEditMode check. ClearableEditText builds on it.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import resources.ids.AttributeIds;

public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.customFont);

        // 0 or no value gives regular and 1 gives bold. Other values keep the theme font.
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
        // The check is an instanceof test on the context passed in. Only a Login_ScreenNew
        // instance, or a subclass, skips the cursor color; a context that wraps one does not
        // match.
        if (!(context instanceof Login_ScreenNew)) {
            SharedprefStorage storage = SharedprefStorage.getInstance(context);
            SCMUtils.setCursorColor(this, storage.getLanguage());
        }
        typedArray.recycle();
    }
}
