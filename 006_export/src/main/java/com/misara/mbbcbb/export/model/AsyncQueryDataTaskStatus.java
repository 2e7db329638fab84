/*
 * Three task states, each paired with the lowercase text getStatus returns, e.g. "running" for
 * RUNNING.
 */
package com.misara.mbbcbb.export.model;

public enum AsyncQueryDataTaskStatus {

    SUCCESS("success"),

    FAILED("failed"),
    
    RUNNING("running");

    private final String status;


    AsyncQueryDataTaskStatus(String status) {
        this.status = status;
    }
    
    public String getStatus() {
        return status;
    }

}
