package com.huawei.bsp.log;

/**
 * Stand-in for the platform logger: every call is handed on to slf4j.
 */
public interface Logger {
    org.slf4j.Logger delegate();

    default void debug(String format, Object... args) {
        delegate().debug(format, args);
    }

    default void info(String format, Object... args) {
        delegate().info(format, args);
    }

    default void warn(String format, Object... args) {
        delegate().warn(format, args);
    }

    default void error(String format, Object... args) {
        delegate().error(format, args);
    }

    default void error(String message, Throwable throwable) {
        delegate().error(message, throwable);
    }

    default boolean isDebugEnabled() {
        return delegate().isDebugEnabled();
    }

    default boolean isInfoEnabled() {
        return delegate().isInfoEnabled();
    }

    default boolean isWarnEnabled() {
        return delegate().isWarnEnabled();
    }

    default boolean isErrorEnabled() {
        return delegate().isErrorEnabled();
    }
}
