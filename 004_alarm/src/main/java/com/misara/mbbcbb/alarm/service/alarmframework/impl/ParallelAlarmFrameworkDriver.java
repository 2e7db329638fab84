/*
 * Runs alarm generation and sending on two fixed-size thread pools instead of a loop. It drives in
 * ONE_TIME_DRIVING mode, so the base start makes a single pass. In that pass getAlarmIndicators
 * returns null, then generateAlarmMsgs builds the generate pool and submits the shared generate
 * runner once per thread, and sendAlarmMsgs does the same for the send pool. Both runners are
 * built with this driver and can reach the shared AlarmMsgQueue through getAlarmMsgQueue. doStop
 * shuts both pools down and clears the queue, and the two handle methods resubmit a runner to its
 * pool.
 */
package com.misara.mbbcbb.alarm.service.alarmframework.impl;

import com.misara.mbbcbb.alarm.model.AlarmFrameworkDrivingMode;
import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.AbstractAlarmFrameworkDriver;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmIndicatorProvider;
import com.misara.mbbcbb.alarm.service.alarmframework.inf.IAlarmMsgGenerator;
import com.misara.mbbcbb.alarm.service.thread.AlarmFrameworkThreadFactory;
import com.misara.mbbcbb.alarm.service.thread.GenerateAlarmMsgsRunner;
import com.misara.mbbcbb.alarm.service.thread.GenerateAlarmMsgsThreadExpHandler;
import com.misara.mbbcbb.alarm.service.thread.SendAlarmMsgsRunner;
import com.misara.mbbcbb.alarm.service.thread.SendAlarmMsgsThreadExpHandler;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description 并行告警发送驱动，多个线程并行从AlarmIndicatorProvider获取告警信息，
 * 产生MsgQueue，然后多个线程并行处理MsgQueue并完成告警发送
 */
public class ParallelAlarmFrameworkDriver extends AbstractAlarmFrameworkDriver {

    //定义两个AlarmFramework功能类型：生成告警消息，发送告警消息
    private static final String GENERATE_ALARM_MSGS_THREAD_CATEGORY = "generate_alarm_msgs_thread";
    /**
     * Each category name is set on the thread factory of its own pool, one for generating and one
     * for sending.
     */
    private static final String SEND_ALARM_MSGS_THREAD_CATEGORY = "send_alarm_msgs_thread";

    //定义线程池的默认空闲超时
    private static final long THREAD_KEEPALIVE_TIME = 30l;

    /**
     * 生成告警消息的线程num
     */
    private final int generateAlarmMsgThreadNum;
    /**
     * 生成告警消息的线程执行逻辑
     */
    private final GenerateAlarmMsgsRunner generateAlarmMsgsRunner = new GenerateAlarmMsgsRunner(this);

    /**
     * 发送告警消息的线程num
     */
    private final int sendAlarmMsgThreadNum;
    /**
     * 发送告警消息的线程执行逻辑
     */
    private final SendAlarmMsgsRunner sendAlarmMsgsRunner = new SendAlarmMsgsRunner(this);

    /**
     * 告警消息列表
     */
    private final AlarmMsgQueue alarmMsgQueue = new AlarmMsgQueue();

    /**
     * 生成告警消息的线程池
     */
    private ThreadPoolExecutor generateAlarmMsgThreadPool;
    /**
     * 发送告警消息的线程池
     */
    private ThreadPoolExecutor sendAlarmMsgThreadPool;

    /**
     * Each thread count becomes both core and maximum pool size. A count of 0 or below makes the
     * ThreadPoolExecutor constructor throw IllegalArgumentException, which the base loop catches
     * and logs.
     */
    public ParallelAlarmFrameworkDriver(int generateAlarmMsgThreadNum, int sendAlarmMsgThreadNum) {
        // One-time mode makes the base loop run a single pass, so each pool is created once per
        // start.
        super(AlarmFrameworkDrivingMode.ONE_TIME_DRIVING);
        this.generateAlarmMsgThreadNum = generateAlarmMsgThreadNum;
        this.sendAlarmMsgThreadNum = sendAlarmMsgThreadNum;
    }

    public AlarmMsgQueue getAlarmMsgQueue() {
        return alarmMsgQueue;
    }

    /**
     * 通用停止逻辑由父类实现，同时定义子类的相关特殊停止逻辑
     */
    @Override
    public void doStop() {
        if (this.generateAlarmMsgThreadPool != null) {
            this.generateAlarmMsgThreadPool.shutdown();
        }

        if (this.sendAlarmMsgThreadPool != null) {
            this.sendAlarmMsgThreadPool.shutdown();
        }

        // The queue is cleared after both shutdowns. shutdown still runs runner tasks that were
        // already submitted and does not interrupt running ones.
        this.alarmMsgQueue.clear();
    }

    public void handleGenerateAlarmMsgsException() {
        // Does nothing before generateAlarmMsgs has created the pool.
        if (this.generateAlarmMsgThreadPool != null) {
            // Resubmits the same shared runner instance. After doStop has shut the pool down, the
            // default AbortPolicy rejects this with RejectedExecutionException.
            this.generateAlarmMsgThreadPool.execute(generateAlarmMsgsRunner);
        }
    }

    public void handleSendAlarmMsgsException() {
        // Same rule as the generate handler: it does nothing before sendAlarmMsgs has built the
        // pool, and it is rejected after shutdown.
        if (this.sendAlarmMsgThreadPool != null) {
            this.sendAlarmMsgThreadPool.execute(sendAlarmMsgsRunner);
        }
    }

    /**
     * Returns null because no indicators are fetched on the base loop thread, and
     * generateAlarmMsgs ignores this argument.
     */
    @Override
    protected List<AlarmIndicator> getAlarmIndicators(IAlarmIndicatorProvider alarmIndicatorProvider) {
        //无需在start函数里面设置具体逻辑
        return null;
    }

    @Override
    protected List<AlarmMsg> generateAlarmMsgs(IAlarmMsgGenerator alarmMsgGenerator,
                                               List<AlarmIndicator> alarmIndicators) {
        // A new factory is made per call. It carries the category name and an exception handler
        // that is given this driver.
        AlarmFrameworkThreadFactory threadFactory = new AlarmFrameworkThreadFactory();
        //定义GenerateAlarmMsgs线程
        threadFactory.setThreadFuncCategory(GENERATE_ALARM_MSGS_THREAD_CATEGORY);
        //定义GenerateAlarmMsgs线程的异常Handler
        GenerateAlarmMsgsThreadExpHandler expHandler = new GenerateAlarmMsgsThreadExpHandler();
        expHandler.setAlarmFrameworkDriver(this);
        threadFactory.setExpHandler(expHandler);

        //初始化生成告警消息的线程池
        this.generateAlarmMsgThreadPool = new ThreadPoolExecutor(this.generateAlarmMsgThreadNum,
                this.generateAlarmMsgThreadNum, THREAD_KEEPALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                threadFactory);
        // Core equals maximum and the queue is unbounded, so the 30-second keepalive never retires
        // a thread, and submissions queue rather than fail while the pool runs. Example: a count
        // of 3 gives three threads, each running the same runner object once.
        for (int i = 0; i < this.generateAlarmMsgThreadNum; i++) {
            this.generateAlarmMsgThreadPool.execute(generateAlarmMsgsRunner);
        }

        // Null goes on to sendAlarmMsgs, which ignores its message list argument.
        return null;
    }

    @Override
    protected void sendAlarmMsgs(AlarmMsgSenderChain alarmMsgSenderChain, List<AlarmMsg> alarmMsgs) {
        AlarmFrameworkThreadFactory threadFactory = new AlarmFrameworkThreadFactory();
        //定义SendAlarmMsgs线程
        threadFactory.setThreadFuncCategory(SEND_ALARM_MSGS_THREAD_CATEGORY);
        //定义SendAlarmMsgs线程的异常Handler
        SendAlarmMsgsThreadExpHandler expHandler = new SendAlarmMsgsThreadExpHandler();
        expHandler.setAlarmFrameworkDriver(this);
        threadFactory.setExpHandler(expHandler);

        //初始化发送告警消息的线程池
        this.sendAlarmMsgThreadPool = new ThreadPoolExecutor(this.sendAlarmMsgThreadNum, this.sendAlarmMsgThreadNum,
                THREAD_KEEPALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
        // Same as the generate pool: one submission per send thread, all sharing one runner
        // object.
        for (int i = 0; i < this.sendAlarmMsgThreadNum; i++) {
            this.sendAlarmMsgThreadPool.execute(sendAlarmMsgsRunner);
        }
    }
}
