package com.huawei.bsp.deploy.util;

import standin.Settings;

/**
 * Stand-in for the platform's deployment environment: the OSS language from the setting oss.lang.
 */
public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getOssLang() {
        return Settings.get("oss.lang", "en_US");
    }
}
