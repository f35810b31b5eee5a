/*
 * Copies a text view's text into the SmartForm of the item whose index is the view's tag. When the
 * SmartForm given at construction has a title ending in "date" the text is stored as is; otherwise
 * it is first passed through the adapter's toMinutes.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.text.Editable;
import android.widget.TextView;

import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;

final class FormattedValueWatcher extends SmartFormAdapter.BaseTextWatcher {
    final SmartFormAdapter adapter;
    final SmartForm smartForm;

    FormattedValueWatcher(SmartFormAdapter parent, TextView view, SmartForm smartForm) {
        parent.super(view);
        adapter = parent;
        this.smartForm = smartForm;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int position = (int) view.getTag();
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        if (smartForm1 != null) {
            // The title check uses the constructor's SmartForm, while the value is written to
            // whichever SmartForm the item holds now.
            if(this.smartForm.getTitle().endsWith("date")){
                smartForm1.setValue(editable.toString());
                adapter.items.get(position).setSmartForm(smartForm1);
            }else{
                smartForm1.setValue(adapter.toMinutes(editable.toString()));
                adapter.items.get(position).setSmartForm(smartForm1);
            }

        }
    }
}
