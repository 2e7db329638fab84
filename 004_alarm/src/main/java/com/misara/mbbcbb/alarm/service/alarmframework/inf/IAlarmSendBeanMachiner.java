/*
 * Predicate over a message and the AlarmSendBean a sender returned for it, telling whether that
 * bean matches; as a functional interface, a lambda can implement it.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.inf;

import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.model.AlarmSendBean;

/**
 * @description 定义从AlarmMsg经过IAlarmMsgSender处理后返回一个自定义AlarmSendBean的
 * 校验逻辑，如果AlarmSendBean可以被匹配，则返回true，不能则返回false
 */
@FunctionalInterface
public interface IAlarmSendBeanMachiner {
    boolean maching(AlarmMsg alarmMsg, AlarmSendBean alarmSendBean);
}
