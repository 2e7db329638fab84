/*
 * Integer keys for the parts of a threshold configuration: target resource, item, level, operator
 * and threshold value.
 */
package com.misara.mbbcbb.constant;

/**
 * 阈值配置常量
 */
public interface TransThresholdConfConst {
    /**
     * 资源实例id或者资源类型id
     */
    int THRESHOLDRESOURCE = 100301;

    /**
     * 资源属性id(包括属性和指标)
     */
    int THRESHOLDITEM = 100302;

    /**
     * 阈值优先级
     */
    int THRESHOLDLEVEL = 100303;

    /**
     * 阈值计算的operator
     */
    int THRESHOLDOPT = 100304;

    /**
     * 阈值
     */
    int THRESHOLDVALUE = 100305;

    int THRESHOLDSIZE = 4;
}
