/*
 * Runs tasks in the background on a thread pool and tracks them in a cache. createTask gives the
 * task an id if it has none, writes it into the running hash under getCacheKey(), and then submits
 * it. The worker calls doTask, stores the result under the task id and removes the running entry.
 * qryTaskResult reads the running flag and the stored result and passes both to buildRsp. At
 * startup, init resubmits every task still in the running hash, so tasks recorded before a restart
 * run again.
 */
package com.misara.mbbcbb.task.asynctask.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.UUIDUtils;
import com.misara.mbbcbb.task.asynctask.model.TaskData;
import com.misara.mbbcbb.task.asynctask.service.inf.AsyncTaskService;
import com.misara.mbbcbb.task.threadpool.AsyncExecutors;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步任务接口实现
 *
 * @param <D> 任务数据
 * @param <R> 任务结果
 */
public abstract class AbstractAsyncTaskServiceImpl<D extends TaskData, R> extends AbstractCacheServiceImpl<D, R>
        implements AsyncTaskService<D, R> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAsyncTaskServiceImpl.class);

    /**
     * Shared pool for all tasks of this service; a subclass can send tasks to another pool by
     * overriding getExecutorService.
     */
    private final ExecutorService commonAsyncTaskExecutor = AsyncExecutors
            .newFixedThreadPool(5, 25, "AsyncTask");

    @PostConstruct
    public void init() {
        try {
            Map<String, D> runningTask = getRunningTask();
            if (MapUtils.isEmpty(runningTask)) {
                return;
            }

            for (D taskData : runningTask.values()) {
                // Tasks are resubmitted without being cached again, because their entries are
                // already in the running hash.
                startTask(taskData);
            }

            LOGGER.warn("[AsyncTask][CommonInfo]: init success.");
        } catch (ServiceException e) {
            // 异常时删除缓存key
            LOGGER.error("[AsyncTask][Error]: init failed. exception to del key.", e);
            // Only getRunningTask throws here, for example when getDataCls cannot resolve the
            // subclass's type arguments. No task has been submitted yet, and every recorded
            // running task is dropped.
            delKey();
        }
    }

    @PreDestroy
    public void destroy() {
        // shutdown lets queued and running tasks finish but refuses new submissions.
        commonAsyncTaskExecutor.shutdown();
    }

    /**
     * 极端情况下，兜底del key
     *
     * <p>！！！慎用</p>
     */
    private void delKey() {
        try {
            getCacheUtil().del(getCacheKey());
        } catch (ServiceException e) {
            LOGGER.error("[AsyncTask][Error]: del key failed.", e);
        }
    }

    /**
     * 创建任务
     *
     * @param taskData 任务数据
     * @return 任务id
     * @throws ServiceException 异常信息
     */
    @Override
    public String createTask(D taskData) throws ServiceException {
        if (taskData == null) {
            LOGGER.error("[AsyncTask][Error]: invalid empty taskData");
            throw new ServiceException("invalid empty taskData");
        }

        // 打印日志
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[AsyncTask][CommonInfo]: cacheData {}", JsonUtil.toJson(taskData));
        }

        // A caller-supplied id is kept, so reusing an id overwrites both the running entry and the
        // later result.
        if (StringUtils.isEmpty(taskData.getTaskId())) {
            taskData.setTaskId(UUIDUtils.createUuid());
        }

        // The task is cached before it is submitted, so isRunning is already true when the id is
        // returned. In the reverse order, a fast task could delete its entry before the entry was
        // written.
        cacheToRunning(taskData);
        startTask(taskData);

        return taskData.getTaskId();
    }

    /**
     * 查询任务结果
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    @Override
    public R qryTaskResult(String taskId) throws ServiceException {
        if (StringUtils.isEmpty(taskId)) {
            LOGGER.error("[AsyncTask][Error]: invalid empty task id");
            throw new ServiceException("invalid task id.");
        }

        // The flag is read before the result. A task that finishes between the two reads shows as
        // running with a result, never as stopped with no result.
        boolean isRunning = isRunning(taskId);
        R taskRsp = getTaskRsp(taskId);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[AsyncTask][CommonInfo]: taskId {} isRunning {} result {}"
                    , taskId, isRunning, JsonUtil.toJson(taskRsp));
        }

        return buildRsp(taskRsp, isRunning);
    }

    /**
     * 可实现任务线程池选择
     *
     * @return 线程池对象
     */
    protected ExecutorService getExecutorService() {
        return commonAsyncTaskExecutor;
    }

    /**
     * 异步任务执行
     *
     * @param taskData 异步数据
     */
    protected void startTask(D taskData) {
        // The finally block makes endTask run even when doTask throws an unchecked exception;
        // result is then null.
        Future<?> taskResult = getExecutorService().submit(() -> {

            R result = null;
            try {
                // 同步doTask可实现拆分子任务并结果聚合
                result = doTask(taskData);
            } catch (ServiceException e) {
                LOGGER.error("[AsyncTask][Error]: doTask failed.", e);
                // 构造失败响应结果
                result = buildRsp(null, false);
            } finally {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("[AsyncTask]: endTask {}", JsonUtil.toJson(result));
                }

                endTask(taskData, result);
            }
        });

        LOGGER.info("ignore taskResult {}", taskResult);
    }

    /**
     * 缓存任务结果并从执行缓存中删除
     *
     * @param taskData 任务数据
     * @param result 任务结果
     */
    protected void endTask(D taskData, R result) {
        try {
            // A null result caches nothing, so later queries get a null response with isRunning
            // false.
            if (result != null) {
                cacheTaskRsp(taskData.getTaskId(), result, taskData.getCacheTime());
            }
        } catch (ServiceException e) {
            LOGGER.warn("[AsyncTask][Warn]: deelResult failed.", e);
        } finally {
            try {
                // This runs in finally, so the running entry is removed even when caching the
                // result fails.
                delFromRunning(taskData.getTaskId());
            } catch (ServiceException e) {
                LOGGER.error("[AsyncTask][Error]: delFromRunning failed.", e);
            }
        }
    }
}
