/*
 * Two sort directions, each carrying a lowercase text flag returned by getFlag.
 */
package com.misara.mbbcbb.alarm.model;

public enum SortOrder {
    /**
     * 升序
     */
    ASC("asc"),
    /**
     * 降序
     */
    DESC("desc");

    private final String flag;

    SortOrder(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
