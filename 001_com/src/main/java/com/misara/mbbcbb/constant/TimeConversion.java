package com.misara.mbbcbb.constant;

/**
 * 数据周期和时间转换的各种常量
 */
public interface TimeConversion {

    /**
     * 计算出 一年中 具有月的数目
     */
    int MOUTH_NUM_OF_YEAR = 12;

    /**
     * 默认情况下 一月中 具有日的数目
     * 采用一月30天进行计算
     */
    int DAY_NUM_OF_MOUTH = 30;

    /**
     * 计算出 一天中 具有小时的数目
     */
    int HOUR_NUM_OF_DAY = 24;

    /**
     * 计算出 半天中 具有小时的数目
     */
    int HOUR_NUM_OF_HALF_DAY = 12;

    /**
     * 计算出 一分钟中 具有秒的数目
     */
    int SIXTY = 60;

    /**
     * 计算出 一秒中 具有毫秒的数目
     */
    int ONE_THOUSAND = 1000;

    /**
     * 计算出 一秒中 具有毫秒的数目
     */
    long ONE_THOUSAND_LONG = 1000L;
}
