/*
 * Plain data holder whose value is text, so non-numeric values such as "high" can reach consumers.
 */
package com.misara.mbbcbb.alarm.model;

import java.util.Map;

import lombok.Data;

/**
 * 告警指标：指标值、采集时间及各级阈值
 */
@Data
public class AlarmIndicator {
    private String value;

    private Long time;

    /**
     * Threshold per alarm level.
     */
    private Map<Integer, AbstractThreshold> thresholds;
}
