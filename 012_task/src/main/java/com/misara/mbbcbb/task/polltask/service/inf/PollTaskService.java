package com.misara.mbbcbb.task.polltask.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阻塞轮询任务结果接口
 *
 * <p>
 * 封装任务的结果轮询逻辑，实现该接口后，将获取异步任务的结果。
 * </p>
 *
 * @param <D> 请求任务数据
 * @param <R> 结果任务数据
 */
public interface PollTaskService<D, R> extends NoResultPollTaskService<D> {
    /**
     * 生成任务结果
     *
     * <p>
     * 获取任务结果，可通过当前状态和请求数据，自己拼装结果。
     * </p>
     *
     * @param taskData 任务请求数据
     * @param taskState 任务执行结果
     * @return 任务结果
     */
    R generateTaskRsp(D taskData, NoResultPollTaskService.TaskState taskState);

    /**
     * 阻塞轮询任务结果，默认轮询次数和轮询间隔
     *
     * @param taskData 任务请求数据
     * @return 结果数据
     */
    default R getResult(D taskData) {
        // Defaults allow up to 150 queries with 2000 ms between them, roughly 300 seconds in
        // total.
        return getResult(taskData, DEFAULT_TRY_LIMIT, DEFAULT_TRY_INTERVAL);
    }

    /**
     * 阻塞轮询任务结果
     *
     * <p>
     * 阻塞等待任务结束，并生成任务结果。
     * </p>
     *
     * @param taskData 任务请求数据
     * @param tryLimit 轮询次数
     * @param tryInterval 轮询时间间隔 （毫秒）
     * @return 结果数据
     */
    default R getResult(D taskData, int tryLimit, int tryInterval) {
        Logger logger = LoggerFactory.getLogger(PollTaskService.class);
        try {
            int count = 0;
            while (count < tryLimit) {
                // if task status not in finished condition continue try.
                NoResultPollTaskService.TaskState taskState = getTaskState(taskData);
                if (taskState != NoResultPollTaskService.TaskState.RUNNING) {
                    logger.warn("[CommonInfo]: task achieve finish condition. taskState {}", taskState);
                    // Any non-RUNNING state, FINISHED or FAILED, is passed as it is to build the
                    // result.
                    return generateTaskRsp(taskData, taskState);
                }

                ++count;
                TimeUnit.MILLISECONDS.sleep(tryInterval);
                logger.info("[CommonInfo]: retry count {}", count);
            }

        } catch (ServiceException e) {
            logger.error("[Error]: getTaskState failed.", e);
        } catch (InterruptedException e) {
            logger.error("[Error]: wait catch an exception.", e);
            Thread.currentThread().interrupt();
        } finally {
            // This runs before the timeout log below, so "getResult over" appears first on every
            // path that does not return a result.
            logger.warn("[CommonInfo]: getResult over.");
        }

        // Reached after a timeout, a ServiceException or an interruption; all three are logged as
        // a timeout and reported as FAILED.
        logger.error("[Error]: task timeout. {}", JsonUtil.toJson(taskData));
        return generateTaskRsp(taskData, NoResultPollTaskService.TaskState.FAILED);
    }
}
