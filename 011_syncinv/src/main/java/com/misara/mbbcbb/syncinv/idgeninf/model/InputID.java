/*
 * Bean carrying one exid string, set through the constructor or setter, and null when built with
 * no arguments.
 */
package com.misara.mbbcbb.syncinv.idgeninf.model;

/**
 * ids inputids参数中 exid属性 model
 */
public class InputID {
    private String exid;


    public void setExid(String exid) {
        this.exid = exid;
    }

    public String getExid() {
        return exid;
    }

    public InputID() {

    }

    public InputID(String exid) {
        this.exid = exid;
    }
}
