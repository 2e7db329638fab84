/*
 * Template for the alarm driver. start checks that the provider, generator and sender chain are
 * set, marks the driver running and runs a loop on a one-thread pool from AsyncExecutors. Each
 * pass calls getAlarmIndicators, generateAlarmMsgs and sendAlarmMsgs in that order, feeding each
 * result into the next step. The loop repeats only in CYCLE_DRIVING mode while running stays true,
 * and stop clears running before calling the subclass doStop.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.inf;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.model.AlarmFrameworkDrivingMode;
import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.impl.AlarmMsgSenderChain;
import com.misara.mbbcbb.task.threadpool.AsyncExecutors;

import java.util.List;

/**
 * @description 告警发送执行的驱动抽象类
 * start中按获取告警指标、生成告警消息、发送告警消息的顺序调度，各步骤的具体逻辑由子类实现，
 * 以支持串行或并行发送告警的情况
 */
public abstract class AbstractAlarmFrameworkDriver {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(AbstractAlarmFrameworkDriver.class);

    /**
     * 驱动类型：
     *     A、循环执行
     *     B、一次执行
     */
    protected AlarmFrameworkDrivingMode drivingMode;

    /**
     * 运行状态
     */
    protected volatile boolean running;

    /**
     * 告警指标提供器
     */
    private IAlarmIndicatorProvider alarmIndicatorProvider;

    /**
     * 告警指标转化为告警消息的生成器
     */
    private IAlarmMsgGenerator alarmMsgGenerator;

    /**
     * 告警消息发送链，可以注册多种类型消息发送器
     */
    private AlarmMsgSenderChain alarmMsgSenderChain;

    /**
     * 初始化告警框架驱动的驱动形式
     */
    public AbstractAlarmFrameworkDriver(AlarmFrameworkDrivingMode drivingMode) {
        this.drivingMode = drivingMode;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 启动告警框架逻辑
     */
    public void start() {
        //通过运行状态变量防止多次执行
        if (running) {
            // A second start while running only logs, so no second loop task is submitted.
            LOGGER.error("[control]AlarmFrameworkDriver is ruuning now, do not start again");
            return;
        }

        // All three collaborators must be set before start; if one is missing, start returns
        // without changing running.
        if (this.alarmIndicatorProvider == null || this.alarmMsgGenerator == null || this.alarmMsgSenderChain == null){
            LOGGER.error("[control]you should set IndicatorProvider&MsgGenerator&MsgSenderChain before starting the driver");
            return;
        }

        // Set before the task is submitted, so a cycling loop sees true when it checks its
        // condition after the first pass.
        running = true;

        //通过异步线程执行告警框架的所有子执行逻辑
        AsyncExecutors.newFixedThreadPool(1, 1, "AlarmFrameWorkStartTask").execute(() -> {
            //通过do-while逻辑控制支持循环执行逻辑的实现
            do {
                // Only RuntimeException is caught, so one failing pass does not end the loop; an
                // Error escapes and ends the task.
                try {
                    //step1:获取告警指标
                    List<AlarmIndicator> alarmIndicators = getAlarmIndicators(alarmIndicatorProvider);
                    //step2:产生告警请求消息
                    List<AlarmMsg> alarmMsgs = generateAlarmMsgs(alarmMsgGenerator, alarmIndicators);
                    //step3:发送告警请求消息
                    sendAlarmMsgs(alarmMsgSenderChain, alarmMsgs);
                } catch (RuntimeException e) {
                    // A failed pass is logged and the loop goes on with the next one.
                    LOGGER.error("[control]AlarmFrameworkDriver pass failed: ", e);
                }
            } while (AlarmFrameworkDrivingMode.CYCLE_DRIVING == drivingMode && running);
        });

        // Logged once the task is handed to the pool, not after the first pass completes.
        LOGGER.error("[control]AlarmFrameworkDriver start successfully");
    }

    /**
     * 停止告警框架的运行，通过doStop方法调用子类的stop方法
     */
    public void stop() {
        if (!running) {
            LOGGER.error("[control]AlarmFrameworkDriver is not ruuning now, no need to stop");
            return;
        }

        // Cleared before doStop, so a cycling loop exits after the pass it is in; the base class
        // does not interrupt that pass.
        running = false;

        doStop();

        LOGGER.warn("[control]AlarmFrameworkDriver stoped successfully");
    }

    protected abstract void doStop();

    protected abstract List<AlarmIndicator> getAlarmIndicators(IAlarmIndicatorProvider alarmIndicatorProvider);

    protected abstract List<AlarmMsg> generateAlarmMsgs(IAlarmMsgGenerator alarmMsgGenerator, List<AlarmIndicator> alarmIndicators);

    protected abstract void sendAlarmMsgs(AlarmMsgSenderChain alarmMsgSenderChain, List<AlarmMsg> alarmMsgs);

    /**
     * The loop reads the mode after each pass, so changing it during a run decides whether another
     * pass follows.
     */
    public void setDrivingMode(AlarmFrameworkDrivingMode drivingMode) {
        this.drivingMode = drivingMode;
    }

    /**
     * Writes the flag directly and skips the checks in start and stop; setting false ends cycling
     * without calling doStop.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setAlarmIndicatorProvider(IAlarmIndicatorProvider alarmIndicatorProvider) {
        this.alarmIndicatorProvider = alarmIndicatorProvider;
    }

    public void setAlarmMsgGenerator(IAlarmMsgGenerator alarmMsgGenerator) {
        this.alarmMsgGenerator = alarmMsgGenerator;
    }

    public void setAlarmMsgSenderChain(AlarmMsgSenderChain alarmMsgSenderChain) {
        this.alarmMsgSenderChain = alarmMsgSenderChain;
    }

    public AlarmFrameworkDrivingMode getDrivingMode() {
        return drivingMode;
    }

    public IAlarmIndicatorProvider getAlarmIndicatorProvider() {
        return alarmIndicatorProvider;
    }

    public IAlarmMsgGenerator getAlarmMsgGenerator() {
        return alarmMsgGenerator;
    }

    public AlarmMsgSenderChain getAlarmMsgSenderChain() {
        return alarmMsgSenderChain;
    }
}
