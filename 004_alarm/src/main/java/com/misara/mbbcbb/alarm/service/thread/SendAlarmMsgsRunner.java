/*
 * Consumer loop of the alarm pipeline. While the driver reports running, it takes the next alarm
 * message from the driver's queue and passes it to the driver's sender chain. An interrupt while
 * taking a message ends the loop.
 */
package com.misara.mbbcbb.alarm.service.thread;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.mbbcbb.alarm.model.AlarmMsg;
import com.misara.mbbcbb.alarm.service.alarmframework.impl.ParallelAlarmFrameworkDriver;

 /**
 * 发送报警消息循环处理。
 *
 */
public class SendAlarmMsgsRunner implements Runnable {

    /**
     * 日志引用
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(SendAlarmMsgsRunner.class);

    
    
    /**
     * alarmFrameworkDriver
     */
    ParallelAlarmFrameworkDriver alarmFrameworkDriver;
    
    /**
     * 构造函数
     * @param parallelAlarmFrameworkDriver
     */
    public SendAlarmMsgsRunner(ParallelAlarmFrameworkDriver parallelAlarmFrameworkDriver){
        this.alarmFrameworkDriver = parallelAlarmFrameworkDriver;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        
        
        // No driver means no queue or sender chain, so the thread stops after logging.
        if (this.alarmFrameworkDriver == null) {
            LOGGER.error("[common]parallelAlarmFrameworkDriver is null, SendAlarmMsgsRunner will not run");
            return;
        }
        
        // isRunning is checked only between messages, so a thread waiting inside takeAlarmMsg does
        // not see a stop until that call returns or is interrupted.
        while (this.alarmFrameworkDriver.isRunning()) {
            
            AlarmMsg alarmMsg = null;
            try {
                alarmMsg = this.alarmFrameworkDriver.getAlarmMsgQueue().takeAlarmMsg();
            } catch (InterruptedException e) {
                // 被中断时退出循环
                LOGGER.error("[Thread]takeAlarmMsg occur InterruptedException, will exit: {}", e.getMessage());
                break;
            }
             
            // An exception thrown by the sender chain is not caught here, so it ends this thread
            // and goes to its uncaught-exception handler.
            this.alarmFrameworkDriver.getAlarmMsgSenderChain().startSend(alarmMsg);
             
        }
        
    }

}
