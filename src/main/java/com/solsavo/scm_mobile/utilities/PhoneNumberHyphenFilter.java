/*
 * Formats an EditText's text as up to three hyphen-separated groups of raw characters split at
 * firstGroupEnd and secondGroupEnd, reformatting after each single-character insertion or deletion
 * much as CharacterHyphenWatcher does, but with a fixed "-" and no activity-specific layout
 * changes. Each rewrite detaches the watcher around setText, then places the cursor using fixed
 * jump positions 6 and 7 besides firstGroupEnd. Exceptions in either branch are printed and
 * swallowed. When the text is empty, the optional hintView's text is reset to its tag's
 * translation from GlobalAccess.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppLog;

/**
 * @Description : PhoneNumberHyphenFilter used to add hyphen in phone number view.
 */
public class PhoneNumberHyphenFilter implements TextWatcher { //(n-n-n) sized filter

    Context context;
    /**
     * May be null, in which case the empty-field reset at the end of onTextChanged is skipped.
     */
    private TextView hintView;
    /**
     * Counts of raw characters without hyphens: group one is raw[0, firstGroupEnd), group two
     * raw[firstGroupEnd, secondGroupEnd), group three the rest.
     */
    int firstGroupEnd, secondGroupEnd;
    EditText editText;
    int lastLength = -1;

    public PhoneNumberHyphenFilter(int n1, int n2, EditText et, Context context, TextView hintView) {
        firstGroupEnd = n1; //end of first set of digits
        secondGroupEnd = n2; //end of second set of digits (n3 pos = one past this)
        editText = et;
        this.hintView = hintView;
        this.context = context;
    }

    /**
     * Unlike the CharacterHyphenWatcher version, pos is not checked, so a negative pos throws from
     * substring and onTextChanged's catch absorbs it. When length is not greater than pos,
     * everything from pos on is dropped.
     */
    public static String removeCharAt(String s, int pos, int length) {
        String part2 = "";
        if (length > pos) {
            part2 = s.substring(pos + 1);
        }
        return s.substring(0, pos) + part2;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Exactly one character typed; multi-character pastes and replaced selections are left
        // unformatted.
        if (before == 0 && count == 1) {
            try {
                String input = s.toString();

                if (null != input && input.length() > 0) {

                    // Example with firstGroupEnd 3 and secondGroupEnd 6: typing "7" at the end of
                    // "123-456" gives raw "1234567", rebuilt below as "123-456-7".
                    input = input.replace("-", "");

                    /**
                     * Change the EditText value
                     */
                    String part1 = null;
                    String part2 = null;
                    String part3 = null;
                    String part21 = null;
                    String part31 = null;
                    if (input.length() >= firstGroupEnd) {
                        part1 = input.substring(0, firstGroupEnd);
                    } else if (input.length() < firstGroupEnd) {
                        part1 = input.substring(0, input.length());
                    }
                    if (input.length() >= secondGroupEnd) {
                        part2 = input.substring(firstGroupEnd, secondGroupEnd);
                        part3 = input.substring(secondGroupEnd, input.length());
                        part21 = "-";
                        part31 = "-";
                    } else if (input.length() > firstGroupEnd && input.length() < secondGroupEnd) {
                        part2 = input.substring(firstGroupEnd, input.length());
                        part21 = "-";
                    }
                    StringBuffer sb = new StringBuffer();

                    if (null != part1 && part1.length() > 0) {
                        sb.append(part1);
                    }
                    if (null != part2 && part2.length() > 0) {
                        sb.append(part21);
                        sb.append(part2);
                    }
                    if (null != part3 && part3.length() > 0) {
                        sb.append(part31);
                        sb.append(part3);
                    }
                    editText.removeTextChangedListener(this);
                    editText.setText(sb.toString());
                    // At firstGroupEnd, 6 or 7 the typed character now follows an inserted hyphen,
                    // so the cursor moves two places. In the example above start 7 becomes 9, the
                    // end of "123-456-7"; typing at 6 in "123-45" gives "123-456", and start 8 is
                    // clamped to 7 below.
                    if (start == firstGroupEnd || start == 6 || start == 7) {
                        start = start + 2;
                    } else {
                        start = start + 1;
                    }
                    // setSelection past the end throws, hence the clamp to the new length.
                    if (start <= editText.getText().toString().length()) {
                        editText.setSelection(start);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }
                    editText.addTextChangedListener(this);
                } else {
                    editText.removeTextChangedListener(this);
                    editText.setText("");
                    editText.addTextChangedListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (before == 1 && count == 0) {
            try {
                String input = s.toString();

                if (null != input && input.length() > 0) {

                    input = input.replace("-", "");

                    // Deleting a hyphen removes no raw character, so the raw character before it
                    // is removed too. Example with firstGroupEnd 3: deleting the hyphen of
                    // "123-45" gives raw "12345", index 2 is removed, the text becomes "124-5" and
                    // the cursor moves from 3 to 2.
                    if (start == firstGroupEnd) {
                        input = removeCharAt(input, start - 1, s.toString().length() - 1);
                    } else if (start == 6 || start == 7) {
                        input = removeCharAt(input, start - 2, s.toString().length() - 2);
                    }

                    /**
                     * Change the EditText value
                     */
                    String part1 = null;
                    String part2 = null;
                    String part3 = null;
                    String part21 = null;
                    String part31 = null;
                    if (input.length() >= firstGroupEnd) {
                        part1 = input.substring(0, firstGroupEnd);
                    } else if (input.length() < firstGroupEnd) {
                        part1 = input.substring(0, input.length());
                    }
                    if (input.length() >= secondGroupEnd) {
                        part2 = input.substring(firstGroupEnd, secondGroupEnd);
                        part3 = input.substring(secondGroupEnd, input.length());
                        part21 = "-";
                        part31 = "-";
                    } else if (input.length() > firstGroupEnd && input.length() < secondGroupEnd) {
                        part2 = input.substring(firstGroupEnd, input.length());
                        part21 = "-";
                    }
                    StringBuffer sb = new StringBuffer();

                    if (null != part1 && part1.length() > 0) {
                        sb.append(part1);
                    }
                    if (null != part2 && part2.length() > 0) {
                        sb.append(part21);
                        sb.append(part2);
                    }
                    if (null != part3 && part3.length() > 0) {
                        sb.append(part31);
                        sb.append(part3);
                    }
                    editText.removeTextChangedListener(this);
                    editText.setText(sb.toString());
                    if (start == firstGroupEnd || start == 6 || start == 7) {
                        start = start - 1;
                    }
                    if (start <= editText.getText().toString().length()) {
                        editText.setSelection(start);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }
                    editText.addTextChangedListener(this);
                } else {
                    editText.removeTextChangedListener(this);
                    editText.setText("");
                    editText.addTextChangedListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after any edit, including multi-character changes that skip both branches; an empty
        // field with a hint view gets that view's text reset from its tag through
        // GlobalAccess.getTagText.
        AppLog.error("PhoneNumberAddHyphenFilter", "phone text listener " + s.length());
        if (hintView != null && s.length() == 0) {
            hintView.setText(GlobalAccess.getInstance().getTagText(hintView));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
