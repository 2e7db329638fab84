/*
 * Runs the whole alarm cycle on the base class's single loop thread in CYCLE_DRIVING mode. Each
 * pass takes at most one indicator from the provider, hands the list to the generator and sends
 * each returned message through the sender chain in order. Nothing is pooled, so doStop has no
 * work, and stopping relies on the base running flag, which ends the loop after the current pass.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmFrameworkDrivingMode;
import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.AbstractAlarmFrameworkDriver;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmIndicatorProvider;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 串行告警发送驱动，该驱动无需定义线程池，适用于占用cpu低、耗时短的告警发送调度。
 * 运行时由一个专门的线程循环调度告警发送逻辑
 *
 * 传入参数：
 *   1、告警消息生成器，定义如何根据告警指标生产告警消息；其中告警指标由告警
 *   指标提供器（AlarmIndicatorProvider）提供
 *   2、告警消息发送链：定义了注册的告警消息发送器（AlarmMsgSenderChain）
 *
 * 使用场景：
 *   该驱动需要占用一个线程来循环调度告警发送逻辑
 */
public class SerialAlarmFrameworkDriver extends AbstractAlarmFrameworkDriver {

    public SerialAlarmFrameworkDriver() {
        super(AlarmFrameworkDrivingMode.CYCLE_DRIVING);
   }

    /**
     * 串行通过循环逻辑实现，无需定义stop逻辑，设置running值即可标示告警框架停止工作
     */
    @Override
    public void doStop() {
    }

    /**
     * AlarmIndicatorProvider提供的告警指标只有一个
     * 只需启动一个线程，既可以依次完成：
     * 1、生成告警消息；2、发出告警消息；3、再次从告警指标提供器中获取告警指标
     */
    @Override
    protected List<AlarmIndicator> getAlarmIndicators(IAlarmIndicatorProvider alarmIndicatorProvider) {
        //从告警指标提供器中获取一个告警指标
        List<AlarmIndicator> alarmIndicators = new ArrayList<>(1);
        AlarmIndicator alarmIndicator = alarmIndicatorProvider.getOneAlarmIndicator();
        // A null indicator leaves the list empty, and the generator is still called with that
        // empty list in the same pass.
        if (alarmIndicator != null) {
            alarmIndicators.add(alarmIndicator);
        }
        return alarmIndicators;
    }

    @Override
    protected List<AlarmMsg> generateAlarmMsgs(IAlarmMsgGenerator alarmMsgGenerator,
                                               List<AlarmIndicator> alarmIndicators) {

        // The result is iterated in sendAlarmMsgs, so a null return throws NullPointerException
        // there and fails that pass of the cycle.
        return alarmMsgGenerator.generateAlarmMsgs(alarmIndicators);
    }

    /**
     * 将告警消息列表依次发送，发送逻辑完全由告警消息发送链完成
     */
    @Override
    protected void sendAlarmMsgs(AlarmMsgSenderChain alarmMsgSenderChain, List<AlarmMsg> alarmMsgs) {
        // Messages go one at a time in list order; an exception from startSend skips the remaining
        // messages of this pass.
        for (AlarmMsg alarmMsg : alarmMsgs) {
            alarmMsgSenderChain.startSend(alarmMsg);
        }
    }
}
