package com.huawei.bsp.log;

/**
 * Stand-in for the platform's OSS logger, a Logger handed on to slf4j.
 */
public interface OssLog extends Logger {
}
