package com.tallevan.gpacalculator;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the resulting text parses as a number within the two bounds.
 */
public class RangeInputFilter implements InputFilter
{
    private Double maxValue;
    private Double minValue;

    // Accepts c when it lies between a and b, whichever of the two is larger
    private boolean isInRange(Double a, Double b, Double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    /**
     * Throws NumberFormatException if either bound is not a number.
     */
    RangeInputFilter(String min, String max) {
        this.minValue = Double.parseDouble(min);
        this.maxValue = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Text as it would read after the edit is applied
            String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
            Double input = Double.parseDouble(result);
            if (isInRange(minValue, maxValue, input))
                return null;
        }

        catch (NumberFormatException ignored) { }

        // An empty result drops the edit, so text that does not parse, such as a lone "." or an
        // emptied field, is also refused.
        return "";
    }
}
