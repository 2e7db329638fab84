/*
 * Lists the sources a threshold configuration can come from, each with a fixed numeric code 1, 2
 * or 3, and turns a code back into its constant.
 */
package com.misara.mbbcbb.alarm.model;

/**
 * 阈值配置来源类型
 */
public enum ThresholdSourceType {
    /**
     * 阈值配置来源类型：配置门限
     */
    CONFIGURED(1),
    /**
     * 阈值配置来源类型：继承门限类型
     */
    PROPERTY(2),
    /**
     * 阈值配置来源类型：关联配置模板
     */
    RELATED(3);

    private final int type;

    public static ThresholdSourceType fromType(int type) {
        for (ThresholdSourceType thresholdSourceType : ThresholdSourceType.values()) {
            if (thresholdSourceType.getType() == type) {
                return thresholdSourceType;
            }
        }
        // An unknown code, such as 0 or 4, gives null rather than an exception, so callers must
        // check the result.
        return null;
    }

    ThresholdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
