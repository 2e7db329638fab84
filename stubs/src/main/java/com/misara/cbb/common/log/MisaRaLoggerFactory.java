package com.misara.cbb.common.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the general library's logger factory: a MisaRaLogger over the slf4j logger of the class.
 */
public final class MisaRaLoggerFactory {
    private MisaRaLoggerFactory() {
    }

    public static MisaRaLogger getLogger(Class<?> cls) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(cls);
        return () -> logger;
    }
}
