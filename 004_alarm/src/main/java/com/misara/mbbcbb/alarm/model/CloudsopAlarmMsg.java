/*
 * Lombok equality includes the AlarmMsg fields, so messages that differ only in category are
 * unequal.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 告警消息：CloudSOP告警指标及其越过的阈值
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CloudsopAlarmMsg extends AlarmMsg {
    private CloudsopAlarmIndicator indicator;

    private AbstractThreshold threshold;
}
