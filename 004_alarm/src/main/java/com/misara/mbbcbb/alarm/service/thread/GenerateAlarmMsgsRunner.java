/*
 * Producer loop of the alarm pipeline. While the driver reports running, it takes at most one
 * indicator from the driver's provider and has the driver's generator turn it into alarm messages.
 * It then puts each message on the driver's queue for the sending thread. The loop ends when the
 * driver stops running or a put is interrupted.
 */
package com.misara.mbbcbb.alarm.service.thread;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.model.AlarmIndicator;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.impl.ParallelAlarmFrameworkDriver;

import java.util.ArrayList;
import java.util.List;

 /**
 * 生成报警消息循环处理。
 *
 */
public class GenerateAlarmMsgsRunner implements Runnable {

    /**
     * 日志引用
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(GenerateAlarmMsgsRunner.class);

    /**
     * parallelAlarmFrameworkDriver
     */
    ParallelAlarmFrameworkDriver parallelAlarmFrameworkDriver;
    
    /**
     * 构造函数
     * @param parallelAlarmFrameworkDriver
     */
    public GenerateAlarmMsgsRunner(ParallelAlarmFrameworkDriver parallelAlarmFrameworkDriver){
        this.parallelAlarmFrameworkDriver = parallelAlarmFrameworkDriver;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Without a driver there is nothing to read from or write to, so the thread ends at once
        // after logging.
        if (this.parallelAlarmFrameworkDriver == null) {
            LOGGER.error("[common]parallelAlarmFrameworkDriver is null, GenerateAlarmMsgsRunner will not run");
            return;
        }
        
        while (this.parallelAlarmFrameworkDriver.isRunning()) {

            List<AlarmIndicator> alarmIndicators = new ArrayList<AlarmIndicator>(1);
             
            // A null indicator leaves the list empty, yet the generator is still called with that
            // empty list.
            AlarmIndicator alarmIndicator = this.parallelAlarmFrameworkDriver.getAlarmIndicatorProvider().getOneAlarmIndicator();
             
            if (alarmIndicator != null) {
                alarmIndicators.add(alarmIndicator);
            }
            List<AlarmMsg> alarmMsgs = this.parallelAlarmFrameworkDriver.getAlarmMsgGenerator().generateAlarmMsgs(alarmIndicators);

            try {
                // A null list from the generator throws here, and the exception leaves run and
                // reaches the thread's uncaught-exception handler.
                for (AlarmMsg alarmMsg : alarmMsgs) {
                    this.parallelAlarmFrameworkDriver.getAlarmMsgQueue().putAlarmMsg(alarmMsg);
                }
            } catch (InterruptedException e) {
                // 被中断时退出循环
                LOGGER.error("[Thread]putAlarmMsgoccur InterruptedException, will exit: {}", e.getMessage());
                // Messages later in this batch than the interrupted one are not queued.
                break;
            }
            
        }
        
        
    }

}
