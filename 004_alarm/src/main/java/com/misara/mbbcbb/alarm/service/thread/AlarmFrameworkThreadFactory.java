/*
 * Creates threads named "<category>_<n>" and gives each one the configured uncaught-exception
 * handler. The counter n is kept per category in a static map shared by every factory instance, so
 * two factories with the same category continue one sequence rather than reusing names. Category
 * and handler are read at each newThread call, so the setters must run before threads are created.
 */
package com.misara.mbbcbb.alarm.service.thread;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 报警线程工厂
 *
 */
public class AlarmFrameworkThreadFactory implements ThreadFactory {

    /**
     * 各个特性线程组编号池,用于给不同的特性的线程起编号，格式为：threadFuntionCategory_No
     */
    private static final Map<String, Integer> THREAD_NO_MAP = new HashMap<String, Integer>();

    /**
     * 功能分类
     */
    private String threadFuntionCategory = "";

    /**
     * 线程的未捕获异常处理handler
     */
    private UncaughtExceptionHandler expHandler;

    /**
     * 设置线程依据功能的分类，用作线程名前缀
     *
     * @param threadFuntionCategory
     */
    public void setThreadFuncCategory(String threadFuntionCategory) {
        this.threadFuntionCategory = threadFuntionCategory;
    }

    /**
     * 设置线程的未捕获异常处理handler
     *
     * @param handler
     */
    public void setExpHandler(UncaughtExceptionHandler handler) {
        this.expHandler = handler;
    }

    @Override
    public Thread newThread(Runnable r) {
        Integer nextNo;
        // The lock makes the read, increment and write of a category's counter one step, so
        // concurrent calls never get the same number.
        synchronized (THREAD_NO_MAP) {
            nextNo = THREAD_NO_MAP.get(this.threadFuntionCategory);
            if (null == nextNo) {
                nextNo = 0;
            }
            nextNo = nextNo + 1;
            // The counter wraps to 1 instead of overflowing: a stored value of Integer.MAX_VALUE -
            // 1 becomes MAX_VALUE here and is reset, so the map never holds MAX_VALUE.
            if (nextNo >= Integer.MAX_VALUE) {
                nextNo = 1;
            }
            THREAD_NO_MAP.put(this.threadFuntionCategory, nextNo);
        }

        String threadName = this.threadFuntionCategory + "_" + nextNo;

        Thread newThread = Executors.defaultThreadFactory().newThread(r);

        newThread.setName(threadName);
        newThread.setUncaughtExceptionHandler(expHandler);
        return newThread;
    }
}
