/*
 * Uncaught-exception handler for message-sending threads. It logs the thread name and throwable,
 * then, if a driver was set, calls the driver's handleSendAlarmMsgsException so it can respond to
 * the dead sender thread.
 */
package com.misara.mbbcbb.alarm.service.thread;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.service.alarmframework.impl.ParallelAlarmFrameworkDriver;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 发送报警消息的异常处理逻辑
 *
 */
public class SendAlarmMsgsThreadExpHandler implements UncaughtExceptionHandler {

    /**
     * 日志引用
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(SendAlarmMsgsThreadExpHandler.class);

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

        // Checking the level first skips the string concatenation when error logging is disabled.
        if (LOGGER.isErrorEnabled()) {
            LOGGER.error("Uncaught exception occured in  Thread Name " + thread.getName()
                    + " Exception {}", throwable);
        }

        // Without a driver only the log entry is left.
        if (null != this.alarmFrameworkDriver) {
            this.alarmFrameworkDriver.handleSendAlarmMsgsException();

        }
    }

}
