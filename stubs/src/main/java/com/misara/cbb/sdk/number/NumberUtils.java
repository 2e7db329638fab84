package com.misara.cbb.sdk.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the general library's number helper: formats a value with a fixed number of decimals,
 * rounding half up.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static String format(double value, int precision) {
        return BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).toPlainString();
    }
}
