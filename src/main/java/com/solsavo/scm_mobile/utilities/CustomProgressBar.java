/*
 * A progress bar that, when inflated from a layout, passes the stored getLanguage value to
 * SCMUtils.setProgressBarColor.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(context);
    }

    /**
     * No try/catch here, so any exception from storage or SCMUtils leaves the constructor.
     */
    private void applyTint(Context context) {
        SharedprefStorage storage = SharedprefStorage.getInstance(context);
        String languageId = storage.getLanguage();
        SCMUtils.setProgressBarColor(languageId, this);
    }
}
