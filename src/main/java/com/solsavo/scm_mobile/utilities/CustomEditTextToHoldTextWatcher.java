/*
 * A plain EditText that can hold one TextWatcher reference for callers to fetch later. Storing the
 * watcher does not attach it to the field.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * This class gives Custom EditText with TextWatcher holding capability
 */
public class CustomEditTextToHoldTextWatcher extends EditText {
    public CustomEditTextToHoldTextWatcher(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    /**
     * Replaces any earlier stored watcher; null clears it.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    private TextWatcher textWatcher = null;
}
