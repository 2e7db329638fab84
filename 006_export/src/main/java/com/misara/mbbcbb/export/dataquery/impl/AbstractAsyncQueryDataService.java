/*
 * Submits an asynchronous query task built from an export template, waits for it to finish, and
 * returns an iterator over the task's result pages. Subclasses supply only the conversion from
 * template to request. asyncQueryData sends that request through PerfOlapUtil and requires the
 * reply to carry a non-empty exportId. Unless the reply code is 22 or 24, it then polls the task
 * status every 5 seconds until it succeeds, fails or reaches the poll limit. The row total from
 * the successful status reply sizes the returned AsyncPageQueryDataResultServiceImpl.
 */
package com.misara.mbbcbb.export.dataquery.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataService;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.AsyncQueryDataStatusRsp;
import com.misara.mbbcbb.export.model.AsyncQueryDataTaskRsp;
import com.misara.mbbcbb.export.model.AsyncQueryDataTaskStatus;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.utils.PerfOlapUtil;
import com.misara.mbbcbb.qryolap.model.NewModelRequestEx;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class AbstractAsyncQueryDataService implements AsyncQueryDataService {
    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractAsyncQueryDataService.class);

    private static final String TASK_ID_KEY = "exportId";

    /**
     * Seconds to sleep between two status polls while the task is still running.
     */
    private static final long LOOP_QUERY_STATUS_INTERVAL = 5;

    /**
     * Poll limit: 1200 rounds of 5 seconds each allow about 6000 seconds, or 100 minutes, of
     * waiting before giving up.
     */
    private static final long LOOP_QUERY_STATUS_MAX_FREQUENCY = 1200;

    private static final String TASK_STATUS_KEY = "status";

    private static final int TWENTY_FOUR = 24;

    private static final int TWENTY_TWO = 22;

    @Override
    public AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> asyncQueryData(ExportTaskTemplate exportTaskTemplate)
            throws ServiceException {
        NewModelRequestEx asyncQueryDataTaskReq = transferExportTaskTemplate(exportTaskTemplate);
        AsyncQueryDataTaskRsp asyncQueryDataTaskRsp = PerfOlapUtil.sendAsyncQueryDataTask(asyncQueryDataTaskReq);
        LOGGER.warn("check retCode : {} , and retInfo : {}", asyncQueryDataTaskRsp.getRetCode(), asyncQueryDataTaskRsp.getRetInfo());
        // Throws ServiceException unless the reply has a data map with a non-empty exportId, which
        // the next line reads as the task ID.
        checkAsyncQueryDataTaskRsp(asyncQueryDataTaskRsp);
        String taskId = asyncQueryDataTaskRsp.getData().get(TASK_ID_KEY);
        int total = 0;
        // For reply codes 22 and 24 the status is never polled and total stays 0. The iterator's
        // hasNext then tests 0 < 0, so it yields no pages.
        if (TWENTY_TWO != asyncQueryDataTaskRsp.getRetCode() && TWENTY_FOUR != asyncQueryDataTaskRsp.getRetCode()) {
            total = loopAsyncQueryTaskStatus(taskId);
        }

        return new AsyncPageQueryDataResultServiceImpl(taskId, total);
    }

    /**
     * 校验异步查询任务应答
     *
     * @throws ServiceException 异常
     */
    private void checkAsyncQueryDataTaskRsp(AsyncQueryDataTaskRsp asyncQueryDataTaskRsp) throws ServiceException {
        // Any missing piece (the reply, its data map, or the exportId entry) fails the submission
        // the same way.
        if (null == asyncQueryDataTaskRsp || null == asyncQueryDataTaskRsp.getData()
                || StringUtils.isEmpty(asyncQueryDataTaskRsp.getData().get(TASK_ID_KEY))) {
            LOGGER.error("[ERROR] check asyncDataTaskRsp failed ,some property is null");
            throw new ServiceException("check asyncDataTaskRsp failed ,some property is null");
        }
    }

    /**
     * 转化异步导出任务为异步查询数据任务
     *
     * @param exportTaskTemplate 导出任务
     * @return NewModelRequestEx
     * @throws ServiceException
     */
    protected abstract NewModelRequestEx transferExportTaskTemplate(ExportTaskTemplate exportTaskTemplate)
            throws ServiceException;

    /**
     * 轮询查询异步查询任务执行状态
     *
     * @param taskId
     * @throws ServiceException
     */
    private int loopAsyncQueryTaskStatus(String taskId) throws ServiceException {
        // Each round either returns the total on SUCCESS, throws on FAILED, or sleeps and polls
        // again.
        int loopFrequency = 0;
        AsyncQueryDataTaskStatus status;
        do {
            AsyncQueryDataStatusRsp asyncQueryDataStatusRsp = PerfOlapUtil.getAsyncQueryTaskStatus(taskId);
            status = getAsyncQueryDataTaskStatusByTaskId(asyncQueryDataStatusRsp, taskId);
            if (AsyncQueryDataTaskStatus.SUCCESS == status) {
                // The total comes from the same status reply that reported SUCCESS.
                return asyncQueryDataStatusRsp.getTotal();
            } else if (AsyncQueryDataTaskStatus.FAILED == status) {
                throw new ServiceException("async query data task failed");
            } else {
                try {
                    TimeUnit.SECONDS.sleep(LOOP_QUERY_STATUS_INTERVAL);
                } catch (InterruptedException e) {
                    LOGGER.error("[ERROR] when wait ,catch an exception {}", e);
                    // Restores the interrupt flag so callers further up the stack still see the
                    // interruption after the exception.
                    Thread.currentThread().interrupt();
                    throw new ServiceException("wait for async query data task interrupted", e);
                }
            }
            // The loop can only continue on RUNNING, so it ends once 1200 rounds have passed, and
            // control falls through to the timeout error.
            loopFrequency++;
        } while (loopFrequency < LOOP_QUERY_STATUS_MAX_FREQUENCY
                && status == AsyncQueryDataTaskStatus.RUNNING);
        LOGGER.error("[ERROR] async query data task status frequency more than the max frequency,stop it");
        throw new ServiceException("async query data task status frequency more than the max frequency,stop it");
    }

    private AsyncQueryDataTaskStatus getAsyncQueryDataTaskStatusByTaskId(AsyncQueryDataStatusRsp asyncQueryDataStatusRsp,
                                                                         String taskId) throws ServiceException {

        // An empty or absent status list counts as FAILED, which makes the poll loop throw.
        if (CollectionUtils.isEmpty(asyncQueryDataStatusRsp.getData())) {
            return AsyncQueryDataTaskStatus.FAILED;
        }

        // Picks the first status entry whose exportId equals this task's ID, since the reply may
        // list several tasks.
        Optional<Map<String, Object>> taskStatus = asyncQueryDataStatusRsp.getData().stream().
                filter(data -> data.get(TASK_ID_KEY).equals(taskId)).findFirst();

        if (!taskStatus.isPresent()) {
            // The task is not listed yet, so it is treated as still running and polling continues.
            return AsyncQueryDataTaskStatus.RUNNING;
        }
        // Compares the status string with the enum's status text; any other value, including null,
        // falls to RUNNING.
        String status = (String) taskStatus.get().get(TASK_STATUS_KEY);
        if (AsyncQueryDataTaskStatus.FAILED.getStatus().equals(status)) {
            LOGGER.error("[ERROR] async query data task failed status is retrun failed");
            return AsyncQueryDataTaskStatus.FAILED;
        } else if (AsyncQueryDataTaskStatus.SUCCESS.getStatus().equals(status)) {
            return AsyncQueryDataTaskStatus.SUCCESS;
        } else {
            return AsyncQueryDataTaskStatus.RUNNING;
        }
    }

}
