package com.misara.cbb.common.util;

/**
 * Stand-in for the general library's string helper.
 */
public final class StrUtil {
    private StrUtil() {
    }

    public static String joinStr(String[] parts) {
        return String.join("", parts);
    }
}
