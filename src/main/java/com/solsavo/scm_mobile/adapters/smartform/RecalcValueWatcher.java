/*
 * Stores each edit's text as the value of the SmartForm of the item whose index is the edit text's
 * tag, then calls the adapter's onFieldChanged for that index and logs it.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.text.Editable;

import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.ClearableEditText;

import app.util.AppLog;

final class RecalcValueWatcher extends SmartFormAdapter.BaseTextWatcher {
    final SmartFormAdapter adapter;

    RecalcValueWatcher(SmartFormAdapter parent, ClearableEditText view) {
        parent.super(view);
        adapter = parent;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int position = (int) editText.getTag();
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        if (smartForm1 != null) {
            smartForm1.setValue(editable.toString());
            adapter.items.get(position).setSmartForm(smartForm1);

            // onFieldChanged runs only after the new value is stored, and not at all when the item
            // has no SmartForm.
            adapter.onFieldChanged(position);
        }

        AppLog.debug("SmartFormAdapter", position + "");
    }
}
