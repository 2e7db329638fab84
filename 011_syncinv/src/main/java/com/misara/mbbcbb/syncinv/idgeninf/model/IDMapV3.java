/*
 * Mutable bean with three string identifiers for one mapped entry; getters and setters do no
 * checks, so any field may stay null.
 */
package com.misara.mbbcbb.syncinv.idgeninf.model;

/**
 * ID映射模型
 *
 */
public class IDMapV3 {
    private String uuid;
    private String longid;
    private String exid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLongid() {
        return longid;
    }

    public void setLongid(String longid) {
        this.longid = longid;
    }

    public String getExid() {
        return exid;
    }

    public void setExid(String exid) {
        this.exid = exid;
    }
}
