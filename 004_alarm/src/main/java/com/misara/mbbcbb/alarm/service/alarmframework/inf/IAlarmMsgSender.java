/*
 * Sends a single alarm message and returns an AlarmSendBean for it; a lambda can implement it.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.inf;

import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmSendBean;

/**
 * @description 发送告警消息
 */
@FunctionalInterface
public interface IAlarmMsgSender {
    AlarmSendBean sendAlarmMsg(AlarmMsg alarmMsg);
}
