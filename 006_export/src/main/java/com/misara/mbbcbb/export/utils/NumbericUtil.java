/*
 * Checks with a regex whether a string looks like a decimal number with an optional sign, fraction
 * and exponent.
 */
package com.misara.mbbcbb.export.utils;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class NumbericUtil {
    /**
     * Accepts -1.5e3 and 1. but rejects .5, NaN, Infinity and any surrounding spaces.
     */
    private static final Pattern DOUDBLE_PATTERN = Pattern.compile(
            "^[-\\+]?\\d+(\\.\\d*)?([Ee][+-]?\\d+)?$");

    private NumbericUtil() {

    }

    /**
     * 校验输入字符串是否可以转换为double
     *
     * @param checkStr 需校验字符串
     * @return true可以转换，false不可以转换
     */
    public static boolean isDouble(String checkStr) {
        if (StringUtils.isEmpty(checkStr)) {
            return false;
        }
        return DOUDBLE_PATTERN.matcher(checkStr).matches();
    }
}
