/*
 * Supplies one alarm indicator per call; the serial driver treats null as no indicator.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.inf;

import com.misara.mbbcbb.alarm.model.AlarmIndicator;

/**
 * @description 告警指标提供器，每次提供一个告警指标
 */
@FunctionalInterface
public interface IAlarmIndicatorProvider {
    AlarmIndicator getOneAlarmIndicator();
}
