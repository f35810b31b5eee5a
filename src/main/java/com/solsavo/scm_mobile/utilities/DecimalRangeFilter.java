/*
 * Input filter that accepts an edit only when the text it would produce, with any currency text
 * from Utils.getCurrencyFormat removed, parses to a float inside the constructor's range.
 */
package com.solsavo.scm_mobile.utilities;

import android.text.InputFilter;
import android.text.Spanned;

import app.util.Utils;

public class DecimalRangeFilter implements InputFilter {


    /**
     * When either constructor string is null or blank, both bounds stay 0, so only a value of 0
     * passes.
     */
    private float min;
    private float max;

    public DecimalRangeFilter(String min, String max) {
        if (!SCMUtils.isNullOrBlankString(min) && !SCMUtils.isNullOrBlankString(max)) {
            this.min = Float.parseFloat(min);
            this.max = Float.parseFloat(max);
        }
    }

    private boolean isInRange(float min, float max, float val) {
        // Either order of bounds works: min 10 and max 1 still accept 1 through 10.
        return max > min ? val >= min && val <= max : val >= max && val <= min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Rebuilds the text as it will read after the edit: the replaced span is dropped, then
            // source goes in at dstart, so typing "7" at the end of "12.5" gives "12.57".
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            newVal = newVal.toString().substring(0, dstart) + source.toString() + newVal.toString().substring(dstart, newVal.length());
            float input;

            if( newVal.contains(Utils.getCurrencyFormat())){
                input =  Float.parseFloat( newVal.replace(Utils.getCurrencyFormat(),""));
            }else
                input =  Float.parseFloat( newVal );
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // An empty string rejects the edit and null keeps it; text that doesn't parse, including
        // an emptied field, ends here.
        return "";
    }

}
