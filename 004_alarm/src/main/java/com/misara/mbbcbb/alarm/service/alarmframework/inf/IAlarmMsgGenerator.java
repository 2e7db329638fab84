/*
 * Turns a list of indicators into alarm messages; the serial driver sends the returned list
 * directly, so null fails that pass.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.inf;

import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;

import java.util.List;

/**
 * @description 根据告警指标生成告警消息
 */
@FunctionalInterface
public interface IAlarmMsgGenerator {
    List<AlarmMsg> generateAlarmMsgs(List<AlarmIndicator> alarmIndicators);
}
