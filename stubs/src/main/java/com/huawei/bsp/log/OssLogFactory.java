package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's logger factory: an OssLog over the slf4j logger of the class.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static OssLog getLogger(Class<?> cls) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(cls);
        return () -> logger;
    }
}
