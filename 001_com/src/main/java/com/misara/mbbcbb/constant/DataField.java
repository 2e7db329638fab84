/*
 * Names the storage columns used for both writing and reading records, and builds the column names
 * for indicators and properties of a resource type.
 */
package com.misara.mbbcbb.constant;

/**
 * 存储字段的定义，无论是向存储插入新的记录，还是从存储中获取数据，都需要按给定字段进行操作
 */
public enum DataField {
    RES_INS_ID("res_ins_id"), // 资源实例ID字段
    TIME_ID("time_id"), // 数据周期类型，如：1小时，15分钟，1天，1月等
    PERIOD("period"), // 数据周期ID
    ODAE_TIME("__time");

    private final String value;

    /**
     * 根据资源模型ID和性能指标ID组装获得指标字段名
     */
    public static String getIndiField(Object resType, Object indicator) {
        // Plain string concatenation: resType 12 and indicator 5 give "r12_i5", and a null
        // argument becomes the text "null".
        return "r" + resType + "_i" + indicator;
    }

    /**
     * 根据资源模型ID和属性ID组装获得属性字段名
     */
    public static String getPropField(Object resType, Object property) {
        // Uses "_p" instead of "_i", so 12 and 5 give "r12_p5", distinct from the indicator
        // column.
        return "r" + resType + "_p" + property;
    }

    public String getValue() {
        return value;
    }
    DataField(String value) {
        this.value = value;
    }
}
