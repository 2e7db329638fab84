package com.misara.cbb.common.util;

import java.util.Locale;

import standin.Settings;

/**
 * Stand-in for the general library's system environment: the settings app.root, var.path and oss.lang.
 */
public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static String getAppRoot() {
        return Settings.get("app.root", System.getProperty("user.dir"));
    }

    public static String getVarPath() {
        return Settings.get("var.path", System.getProperty("java.io.tmpdir"));
    }

    public static Locale getLocale() {
        return Locale.forLanguageTag(Settings.get("oss.lang", "en_US").replace('_', '-'));
    }
}
