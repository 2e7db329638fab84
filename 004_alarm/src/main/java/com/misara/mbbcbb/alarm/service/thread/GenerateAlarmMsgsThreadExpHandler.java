/*
 * Uncaught-exception handler for message-generation threads. It logs the dying thread's name with
 * the throwable, and when a driver has been set it calls the driver's
 * handleGenerateAlarmMsgsException so the driver can react to the failure.
 */
package com.misara.mbbcbb.alarm.service.thread;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.service.alarmframework.impl.ParallelAlarmFrameworkDriver;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 生成报警消息的异常处理逻辑
 *
 */
public class GenerateAlarmMsgsThreadExpHandler implements UncaughtExceptionHandler {

    /**
     * 日志引用
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(GenerateAlarmMsgsThreadExpHandler.class);

    /**
     * 报警框架实例
     */
    private ParallelAlarmFrameworkDriver alarmFrameworkDriver;

    /**
     * 设置报警框架实例
     * @param driver
     */
    public void setAlarmFrameworkDriver(ParallelAlarmFrameworkDriver driver) {
        this.alarmFrameworkDriver = driver;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // The level check avoids building the concatenated message when error logging is off.
        if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Uncaught exception occured in Thread Name " + thread.getName()
                    + " Exception {}", throwable);
        }

        // With no driver set, the failure is only logged.
        if (null != this.alarmFrameworkDriver) {
            this.alarmFrameworkDriver.handleGenerateAlarmMsgsException();

        }
    }

}
