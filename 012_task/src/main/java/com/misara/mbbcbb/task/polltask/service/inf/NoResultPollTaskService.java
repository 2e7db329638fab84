package com.misara.mbbcbb.task.polltask.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 轮询任务接口
 *
 * <p>
 * 封装轮询逻辑，实现该接口后，给任务一定的时间执行。
 * </p>
 *
 * @param <D> 请求任务数据
 */
public interface NoResultPollTaskService<D> {
    /**
     * 任务状态
     */
    enum TaskState {
        /**
         * 任务运行中
         */
        RUNNING,

        /**
         * 任务完成
         */
        FINISHED,

        /**
         * 任务失败
         */
        FAILED
    }
    /**
     * 默认尝试数
     */
    int DEFAULT_TRY_LIMIT = 150;

    /**
     * 默认尝试间隔， 2秒
     */
    int DEFAULT_TRY_INTERVAL = 2000;


    /**
     * 阻塞等待任务返回，使用默认尝试次数和尝试间隔
     *
     * @param taskData 任务数据
     */
    default void pollResult(D taskData) {
        // With the defaults the loop sleeps up to 150 × 2000 ms, about 300 seconds, before giving
        // up.
        pollResult(taskData, DEFAULT_TRY_LIMIT, DEFAULT_TRY_INTERVAL);
    }

    /**
     * 阻塞等待任务返回
     *
     * @param taskData 任务数据
     * @param tryLimit 尝试次数
     * @param tryInterval 尝试间隔（毫秒）
     */
    default void pollResult(D taskData, int tryLimit, int tryInterval) {
        Logger logger = LoggerFactory.getLogger(NoResultPollTaskService.class);
        try {
            int count = 0;
            // A tryLimit of zero or less skips every state query and goes straight to the timeout
            // log.
            while (count < tryLimit) {
                TaskState taskState = getTaskState(taskData);
                if (taskState != TaskState.RUNNING) {
                    logger.warn("[CommonInfo]: task achieve finish condition. taskState {}", taskState);
                    return;
                }

                ++count;
                // The sleep also follows the last RUNNING answer, so the final interval passes
                // without a further query.
                TimeUnit.MILLISECONDS.sleep(tryInterval);
                logger.info("[CommonInfo]: retry count {}", count);
            }

            logger.error("[Error]: task timeout. {}", JsonUtil.toJson(taskData));
        } catch (ServiceException e) {
            // Query errors and interruption are logged, and an interruption keeps the thread's
            // interrupt flag; callers see a normal return in every case.
            logger.error("[Error]: getTaskState failed.", e);
        } catch (InterruptedException e) {
            logger.error("[Error]: wait catch an exception.", e);
            Thread.currentThread().interrupt();
        } finally {
            logger.warn("[CommonInfo]: pollResult over.");
        }
    }

    /**
     * 任务状态
     *
     * @param taskData 任务请求数据
     * @return 当前任务状态
     * @throws ServiceException 查询任务状态异常
     */
    TaskState getTaskState(D taskData) throws ServiceException;

}
