/*
 * Each constant carries a lower-camel business name, returned by getName, that differs from the
 * constant's own name.
 */
package com.huawei.utraffic.mbbcbb.export.model;

/**
 * 导出业务类型.
 */
public enum BussinessEnum {
    //亚健康
    SUB_HEALTH("subHealth");

    private final String name;

    BussinessEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
