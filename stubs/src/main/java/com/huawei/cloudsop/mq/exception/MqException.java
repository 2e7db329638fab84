package com.huawei.cloudsop.mq.exception;

/**
 * Stand-in for the platform MQ client's checked exception.
 */
public class MqException extends Exception {
    private static final long serialVersionUID = 1L;

    public MqException(String message) {
        super(message);
    }
}
