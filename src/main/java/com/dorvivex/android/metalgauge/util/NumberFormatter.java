package com.dorvivex.android.metalgauge.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats numbers for display.
 */
public class NumberFormatter {

    /** The value with at most three decimals, rounded half up. */
    public static String format(double value) {
        // For example, 1.5195 gives 1.52 and 2.0 gives 2. valueOf starts from the double's
        // shortest decimal form.
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
