package standin;

import java.util.Locale;

/**
 * Settings of the stand-ins: a Java system property, else the environment variable of the upper-case,
 * underscore form of its name (platform.rest.url / PLATFORM_REST_URL), else the default.
 */
public final class Settings {
    private Settings() {
    }

    public static String get(String name, String defaultValue) {
        String value = System.getProperty(name);
        if (value == null || value.isEmpty()) {
            value = System.getenv(name.replace('.', '_').toUpperCase(Locale.ROOT));
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
