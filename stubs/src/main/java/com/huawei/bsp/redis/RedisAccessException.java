package com.huawei.bsp.redis;

/**
 * Stand-in for the platform's unchecked Redis access failure.
 */
public class RedisAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RedisAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
