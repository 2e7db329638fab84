package com.huawei.cloudsop.sys.util.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the platform's i18n lookup: the key in the classpath resource bundle "i18n/messages" of the
 * locale; a key or bundle that is not there comes back as the key itself.
 */
public final class ResourceUtil {
    private static final String BUNDLE = "i18n.messages";

    private ResourceUtil() {
    }

    public static String getMessage(String key, Locale locale) {
        try {
            return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
