/*
 * Keeps a phone-style field grouped as three digits, a hyphen, three digits, a hyphen and the
 * rest, while the user types or deletes one character at a time. onTextChanged strips every
 * hyphen, splits the digits into up to three groups, rebuilds the text in the adapter's shared
 * formatBuffer and moves the cursor past any inserted hyphen. afterTextChanged then copies the
 * field's current text into the SmartForm of the list item whose index is the edit text's tag, so
 * the item holds the formatted value.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.text.Editable;

import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.ClearableEditText;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;

final class DashFormatWatcher extends SmartFormAdapter.BaseTextWatcher {
    /**
     * Digit counts, not text positions: the first group is digits 0..2 and the second is digits
     * 3..5, so hyphens sit at text indexes 3 and 7 once formatted.
     */
    int firstGroupEnd = 3, secondGroupEnd = 6;
    final SmartFormAdapter adapter;
    final SmartFormAdapter.FormattedInputViewHolder holder;

    DashFormatWatcher(SmartFormAdapter parent, ClearableEditText view, SmartFormAdapter.FormattedInputViewHolder holder) {
        parent.super(view);
        adapter = parent;
        this.holder = holder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The tag must hold an Integer item index. The text is read from the view rather than from
        // the editable, so the stored value is whatever onTextChanged last set.
        int position = (int) holder.editText.getTag();
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        if (smartForm1 != null) {
            smartForm1.setValue(holder.editText.getText().toString());
            adapter.items.get(position).setSmartForm(smartForm1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int i1) {
        super.beforeTextChanged(charSequence, start, count, i1);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // One character typed: regroup the digits as xxx-xxx-rest
        if (before == 0 && count == 1) {
            // Only a single-character insertion is regrouped; a paste or replacement of several
            // characters leaves the text as typed.
            String firstGroup, secondGroup, thirdGroup;
            try {
                String mobileNumber = charSequence.toString();
                if (mobileNumber != null && mobileNumber.length() > 0) {
                    // Grouping works on the bare digits, so hyphens typed by the user or left over
                    // from the previous format are dropped before regrouping.
                    mobileNumber = mobileNumber.replace("-", "");

                    // Example: "123-4564" becomes "1234564", giving first "123", second "456" and
                    // third "4"; with only "12" the first group is "12" and the other two stay
                    // empty.
                    if (mobileNumber.length() >= firstGroupEnd) {
                        firstGroup = mobileNumber.substring(0, firstGroupEnd);
                    } else if (mobileNumber.length() < firstGroupEnd) {
                        firstGroup = mobileNumber.substring(0, mobileNumber.length());
                    } else {
                        firstGroup = "";
                    }
                    if (mobileNumber.length() >= secondGroupEnd) {

                        secondGroup = mobileNumber.substring(firstGroupEnd, secondGroupEnd);
                        thirdGroup = mobileNumber.substring(secondGroupEnd, mobileNumber.length());
                    } else {
                        if (mobileNumber.length() > firstGroupEnd  && mobileNumber.length() < secondGroupEnd) {

                            secondGroup = mobileNumber.substring(firstGroupEnd, mobileNumber.length());
                            thirdGroup = "";
                        } else {
                            secondGroup = "";
                            thirdGroup = "";
                        }
                    }


                    // The buffer is created anew on each edit; a hyphen is written only before a
                    // non-empty group, so "1234" becomes "123-4" with no trailing hyphen.
                    adapter.formatBuffer = new StringBuffer();
                    if (firstGroup != null && firstGroup.length() > 0) {
                        adapter.formatBuffer.append(firstGroup);
                    }
                    if (secondGroup != null && secondGroup.length() > 0) {
                        adapter.formatBuffer.append("-");
                        adapter.formatBuffer.append(secondGroup);
                    }
                    if (thirdGroup != null && thirdGroup.length() > 0) {
                        adapter.formatBuffer.append("-");
                        adapter.formatBuffer.append(thirdGroup);
                    }

                    // The listener is detached while setText runs so the programmatic change does
                    // not re-enter onTextChanged and regroup forever; it is attached again once
                    // the cursor is placed.
                    holder.editText.removeTextChangedListener(this);
                    holder.editText.setText(adapter.formatBuffer.toString());
                    // The cursor lands one past the typed character, or two past it when a hyphen
                    // was inserted before it. Example: typing the fourth digit at start 3 turns
                    // "123" into "123-4" and moves the cursor to 5, the end.
                    int index = start;
                    if (index == firstGroupEnd || index == 6 || index == 7) {
                        index = index + 2;
                    } else {
                        index = index + 1;
                    }

                    // The computed index can pass the end, e.g. start 6 on "123-45" gives 8
                    // against length 7, so it is clamped to the text length.
                    if (index <= holder.editText.getText().toString().length()) {
                        holder.editText.setSelection(index);
                    } else {
                        holder.editText.setSelection(holder.editText.getText().toString().length());
                    }

                    holder.editText.addTextChangedListener(this);
                } else {
                    // Emptied text is set to "" with the listener detached, leaving nothing to
                    // group.
                    holder.editText.removeTextChangedListener(this);
                    holder.editText.setText("");
                    holder.editText.addTextChangedListener(this);
                }
            } catch (Exception e) {
                // Any exception is printed and the text stays as the user left it, unformatted.
                e.printStackTrace();
            }

        }

        // One character deleted: drop it and regroup the remaining digits
        if (before == 1 && count == 0) {
            String firstGroup, secondGroup, thirdGroup;
            try {
                String mobileNumber = charSequence.toString();
                if (mobileNumber != null && mobileNumber.length() > 0) {
                    mobileNumber = mobileNumber.replace("-", "");
                    // The sequence here is already after deletion. For start 3 or 7, start-1 or
                    // start-2 is the index, in the hyphen-free string, of the digit just before
                    // that hyphen position; that index and the shortened length are handed to
                    // PhoneNumberHyphenFilter.removeCharAt before regrouping.
                    if (start == firstGroupEnd) {
                        mobileNumber = PhoneNumberHyphenFilter.removeCharAt(mobileNumber, start - 1, charSequence.toString().length() - 1);
                    } else if (start == 6 || start == 7) {
                        mobileNumber = PhoneNumberHyphenFilter.removeCharAt(mobileNumber, start - 2, charSequence.toString().length() - 2);
                    }

                    if (mobileNumber.length() >= firstGroupEnd) {
                        firstGroup = mobileNumber.substring(0, firstGroupEnd);
                    } else if (mobileNumber.length() < firstGroupEnd) {
                        firstGroup = mobileNumber.substring(0, mobileNumber.length());
                    } else {
                        firstGroup = "";
                    }
                    if (mobileNumber.length() >= secondGroupEnd) {

                        secondGroup = mobileNumber.substring(firstGroupEnd, secondGroupEnd);
                        thirdGroup = mobileNumber.substring(secondGroupEnd, mobileNumber.length());
                    } else {
                        if (mobileNumber.length()> firstGroupEnd  && mobileNumber.length() < secondGroupEnd) {

                            secondGroup = mobileNumber.substring(firstGroupEnd, mobileNumber.length());
                            thirdGroup = "";
                        } else {
                            secondGroup = "";
                            thirdGroup = "";
                        }
                    }


                    adapter.formatBuffer = new StringBuffer();
                    if (firstGroup != null && firstGroup.length() > 0) {
                        adapter.formatBuffer.append(firstGroup);
                    }
                    if (secondGroup != null && secondGroup.length() > 0) {
                        adapter.formatBuffer.append("-");
                        adapter.formatBuffer.append(secondGroup);
                    }
                    if (thirdGroup != null && thirdGroup.length() > 0) {
                        adapter.formatBuffer.append("-");
                        adapter.formatBuffer.append(thirdGroup);
                    }

                    holder.editText.removeTextChangedListener(this);
                    holder.editText.setText(adapter.formatBuffer.toString());
                    // After a deletion the cursor stays at start, or moves back one when start was
                    // 3, 6 or 7, then is clamped to the new length like the insertion case.
                    int index = start;
                    if (index == firstGroupEnd || index == 6 || index == 7) {
                        index = index - 1;
                    }
                    if (index <= holder.editText.getText().toString().length()) {
                        holder.editText.setSelection(index);
                    } else {
                        holder.editText.setSelection(holder.editText.getText().toString().length());
                    }
                    holder.editText.addTextChangedListener(this);

                } else {
                    holder.editText.removeTextChangedListener(this);
                    holder.editText.setText("");
                    holder.editText.addTextChangedListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
