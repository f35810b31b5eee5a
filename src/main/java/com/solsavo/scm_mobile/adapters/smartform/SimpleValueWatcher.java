/*
 * Stores each edit's text as the value of the SmartForm of the item whose index is the edit text's
 * tag, then logs that index. Items with no SmartForm are left untouched.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.text.Editable;

import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.ClearableEditText;

import app.util.AppLog;

final class SimpleValueWatcher extends SmartFormAdapter.BaseTextWatcher {
    final SmartFormAdapter adapter;

    SimpleValueWatcher(SmartFormAdapter parent, ClearableEditText view) {
        parent.super(view);
        adapter = parent;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The tag must be an Integer item index, or the cast throws.
        int position = (int) editText.getTag();
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        if (smartForm1 != null) {
            smartForm1.setValue(editable.toString());
            adapter.items.get(position).setSmartForm(smartForm1);
        }

        AppLog.debug("SmartFormAdapter", position + "");
    }
}
