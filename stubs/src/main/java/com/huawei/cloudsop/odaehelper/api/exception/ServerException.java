package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Stand-in for the data-stream helper's server exception: the data catalog could not be asked, or a connection
 * is closed.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
