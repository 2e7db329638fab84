/*
 * Pairs a zone id with its offset, which is kept as text rather than as a number.
 */
package com.misara.mbbcbb.export.model;

public class ZoneInfo {

    private String zoneId;

    private String zoneOffset;

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneOffset(String zoneOffset) {
        this.zoneOffset = zoneOffset;
    }
}
