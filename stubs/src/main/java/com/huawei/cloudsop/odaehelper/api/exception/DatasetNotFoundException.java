package com.huawei.cloudsop.odaehelper.api.exception;

/**
 * Stand-in for the data-stream helper's exception for a dataset that the data catalog does not know.
 */
public class DatasetNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatasetNotFoundException(String message) {
        super(message);
    }
}
