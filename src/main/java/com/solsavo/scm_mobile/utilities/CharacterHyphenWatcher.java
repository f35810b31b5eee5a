/*
 * Keeps one EditText's text formatted as up to three groups of raw characters joined by a
 * separator string, rebuilding the whole text after each single-character insertion or deletion.
 * onTextChanged strips the separator, slices the raw characters at firstGroupEnd and
 * secondGroupEnd, writes the result back with the watcher detached, then moves the cursor past or
 * back over the separators it inserted. When the host is a PreBillingActivity whose
 * summaryFragment is set, typing centres the field and hides bankAccountSubheading, and
 * afterTextChanged reverses both when the text matches the currency format.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.solsavo.scm_mobile.Billing.controller.PreBillingActivity;

import app.util.AppLog;
import app.util.Utils;

public class CharacterHyphenWatcher implements TextWatcher {

    Activity activity;
    /**
     * These are counts of raw characters, not positions in the formatted text: group one is raw[0,
     * firstGroupEnd), group two raw[firstGroupEnd, secondGroupEnd) and group three the rest.
     * firstGroupEnd must not exceed secondGroupEnd, or the substring for group two throws once the
     * input reaches secondGroupEnd characters.
     */
    int firstGroupEnd, secondGroupEnd;
    String separator;
    EditText editText;
    int lastLength = -1;

    public CharacterHyphenWatcher(String HyphenSeperator, int n1, int n2, EditText et, Activity activity) {

        /**
         * separator can be - . etc, any character placed between the groups of input
         */
        firstGroupEnd = n1; //end of first set of digits
        secondGroupEnd = n2; //end of second set of digits (n3 pos = one past this)
        separator = HyphenSeperator; // separator character
        editText = et;
        this.activity = activity;
    }

    /**
     * Keeps what follows pos only when length is greater than pos; otherwise everything from pos
     * on is cut. A negative pos returns s unchanged. Example: removeCharAt("12345", 2, 4) gives
     * "12" + "45" = "1245", while a length of 2 gives just "12".
     */
    public static String removeCharAt(String s, int pos, int length) {
        if (pos >= 0) {
            String part2 = "";
            if (length > pos) {
                part2 = s.substring(pos + 1);
            }
            s = s.substring(0, pos) + part2;
        }
        return s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input;
        // Only a single typed character takes this path; a multi-character paste or a replaced
        // selection fits neither this branch nor the deletion branch, so that text is left as
        // entered.
        if (before == 0 && count == 1) {
            try
            {
                // Any host other than PreBillingActivity throws ClassCastException here, which is
                // swallowed so formatting still runs; a PreBillingActivity without a
                // summaryFragment gets left gravity.
                PreBillingActivity preBillingActivity = ((PreBillingActivity) activity);

                if (preBillingActivity.summaryFragment != null){
                    editText.setGravity(Gravity.CENTER);
                }else {

                    editText.setGravity(Gravity.LEFT);
                }
            }
            catch (ClassCastException e)
            {
            }
            try
            {
                PreBillingActivity preBillingActivity = ((PreBillingActivity) activity);
                if (preBillingActivity.summaryFragment != null){
                    preBillingActivity.summaryFragment.bankAccountSubheading.setVisibility(View.GONE);
                }
            }
            catch (ClassCastException e)
            {
            }
            input = s.toString();
            if (null != input && input.length() > 0) {

                // Separators are stripped so the groups are recomputed from the raw characters,
                // wherever the new one was typed.
                input = input.replace(separator, "");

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
                // Example with separator "-", firstGroupEnd 3 and secondGroupEnd 6: raw "1234567"
                // becomes "123-456-7", raw "123456" becomes "123-456" because the empty third part
                // adds no separator, raw "1234" becomes "123-4" and raw "123" stays "123".
                if (input.length() >= secondGroupEnd) {
                    part2 = input.substring(firstGroupEnd, secondGroupEnd);
                    part3 = input.substring(secondGroupEnd, input.length());
                    part21 = separator;
                    part31 = separator;
                } else if (input.length() > firstGroupEnd && input.length() < secondGroupEnd) {
                    part2 = input.substring(firstGroupEnd, input.length());
                    part21 = separator;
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
                // Detaching around setText keeps the rewrite from calling onTextChanged again and
                // recursing.
                editText.removeTextChangedListener(this);
                editText.setText(sb.toString());
                // start is where the character went in the old text; at firstGroupEnd or at the
                // fixed position 7 a separator now precedes it, so the cursor moves two places.
                // Example with firstGroupEnd 3: typing "4" after "123" gives "123-4" and start
                // goes from 3 to 5, just after the "4".
                if (start == firstGroupEnd || start == 7) {
                    start = start + 2;
                } else {
                    start = start + 1;
                }
                // setSelection past the end of the text throws, so the cursor is clamped to the
                // new length.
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
        }
        if (before == 1 && count == 0) {
            input = s.toString();

            if (null != input && input.length() > 0) {

                input = input.replace(separator, "");

                // Deleting the separator at firstGroupEnd or position 7 removes no raw character,
                // so the raw character before it is removed too. Example with firstGroupEnd 3 and
                // secondGroupEnd 6: deleting the "-" of "123-456" leaves start 3, raw "123456"
                // loses index 2, the text becomes "124-56" and the cursor moves back to 2.
                if (start == firstGroupEnd) {
                    input = removeCharAt(input, start - 1, s.toString().length() - 1);
                } else if (start == 7) {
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
                    part21 = separator;
                    part31 = separator;
                } else if (input.length() > firstGroupEnd && input.length() < secondGroupEnd) {
                    part2 = input.substring(firstGroupEnd, input.length());
                    part21 = separator;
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
                // Any exception while placing the cursor is ignored so the watcher is still
                // reattached below.
                try {
                    if (start == firstGroupEnd || start == 7) {
                        start = start - 1;
                    }
                    if (start <= editText.getText().toString().length()) {
                        editText.setSelection(start);
                    } else {
                        editText.setSelection(editText.getText().toString().length());
                    }
                    }catch (Exception e){
                }

                editText.addTextChangedListener(this);
            } else {
                editText.removeTextChangedListener(this);
                editText.setText("");
                editText.addTextChangedListener(this);
            }
        }
    }


    /**
     * Only logs the incoming text; formatting happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

        AppLog.debug("PhoneNumberAddHyphenWithCharacter", "s" + s);
    }


    @Override
    public void afterTextChanged(Editable s) {

        AppLog.debug("PhoneNumberAddHyphenWithCharacter", "s" + s);

        // When the text equals Utils.getCurrencyFormat(), ignoring case, the placeholder
        // is shown again and gravity returns to left, undoing onTextChanged.
        if (s.toString().equalsIgnoreCase(Utils.getCurrencyFormat())) {
            try
            {
                PreBillingActivity preBillingActivity = ((PreBillingActivity) activity);
                if (preBillingActivity.summaryFragment != null){
                    editText.setGravity(Gravity.LEFT);
                    preBillingActivity.summaryFragment.bankAccountSubheading.setVisibility(View.VISIBLE);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }
}
