package com.solsavo.scm_mobile.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the digits after the decimal point of an amount field, e.g. with 2 "12.34" is accepted and
 * a third decimal is dropped. Paired with DecimalRangeFilter, which checks the value itself.
 */
public class MaxLengthFilter implements InputFilter {

    private final int maxDecimalDigits;

    public MaxLengthFilter(int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > maxDecimalDigits))
            return "";
        return null;
    }
}
