package com.huawei.bsp.remoteservice.exception;

/**
 * Stand-in for the platform's checked service exception: a message, an optional cause and an HTTP code.
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    private int httpCode;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
