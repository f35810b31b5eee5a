/*
 * Stores the text of a numeric field in its item's SmartForm and notifies the adapter, but refuses
 * input with more digits after the decimal point than the field's limit by restoring the last
 * stored value. The limit is read from the view's smart_form_position tag, and -1 turns the check
 * off.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.text.Editable;
import android.text.TextUtils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.ClearableEditText;

import app.util.AppLog;

final class DecimalLimitWatcher extends SmartFormAdapter.BaseTextWatcher {
    final SmartFormAdapter adapter;

    DecimalLimitWatcher(SmartFormAdapter parent, ClearableEditText view) {
        parent.super(view);
        adapter = parent;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int position = (int) editText.getTag();
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        // This tag must hold an Integer; the item index comes from the untagged getTag instead.
        int decimalDigitLimit = (int) editText.getTag(R.id.smart_form_position);

        if (smartForm1 != null
                && !TextUtils.isEmpty((smartForm1.getValue())) && decimalDigitLimit != -1) {
            String typed = editable.toString();
            if (typed.contains(".")) {
                int index = typed.indexOf(".");
                // Example: limit 2 and "12.345" gives dot index 2 and length 6, which exceeds 5,
                // so the text reverts to the stored value with the cursor at its end, and neither
                // the store nor onFieldChanged runs. An empty stored value skips the check.
                if (typed.length() > (index + decimalDigitLimit + 1)) {
                    editText.removeTextChangedListener(this);
                    try {
                        editText.setText(smartForm1.getValue());
                        editText.setSelection(smartForm1.getValue().length());
                    } catch (Exception e) {
                        editText.setText("");
                        e.printStackTrace();
                    }
                    editText.addTextChangedListener(this);
                    return;
                }
            }

        }

        if (smartForm1 != null) {
            smartForm1.setValue(editable.toString());
            adapter.items.get(position).setSmartForm(smartForm1);

            adapter.onFieldChanged(position);

        }

        AppLog.debug("SmartFormAdapter", position + "");
    }
}
