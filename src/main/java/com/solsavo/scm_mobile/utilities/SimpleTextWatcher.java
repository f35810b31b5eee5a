package com.solsavo.scm_mobile.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher with empty callbacks that remembers the field it watches, so a subclass overrides
 * only the callback it needs and reads the field (e.g. its position tag) through watchedView.
 */
public class SimpleTextWatcher implements TextWatcher {

    protected EditText watchedView;

    public SimpleTextWatcher(EditText watchedView) {
        this.watchedView = watchedView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
