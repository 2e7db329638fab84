package com.misara.cbb.common.util;

import java.util.UUID;

/**
 * Stand-in for the general library's UUID helper.
 */
public final class UUIDUtils {
    private UUIDUtils() {
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }
}
