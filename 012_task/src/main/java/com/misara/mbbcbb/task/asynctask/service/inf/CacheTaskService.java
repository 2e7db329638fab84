package com.misara.mbbcbb.task.asynctask.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.asynctask.model.TaskData;
import com.misara.mbbcbb.task.asynctask.utils.CacheUtil;

import java.util.Map;

/**
 * 异步任务接口
 *
 * @param <D> 任务数据
 * @param <R> 任务结果
 */
public interface CacheTaskService<D extends TaskData, R> {
    /**
     * getCacheUtil
     *
     * @return CacheUtil
     * @throws ServiceException 服务异常
     */
    CacheUtil getCacheUtil() throws ServiceException;

    /**
     * getCacheKey
     *
     * @return key值
     */
    String getCacheKey();

    /**
     * getRspCls
     *
     * @return Response
     * @throws ServiceException 服务异常
     */
    Class<R> getRspCls() throws ServiceException;

    /**
     * getDataCls
     *
     * @return 结果数据
     * @throws ServiceException 服务异常
     */
    Class<D> getDataCls() throws ServiceException;

    /**
     * 异步任务缓存,主要解决服务迁移，任务重置问题
     *
     * @param taskData 任务数据
     * @throws ServiceException 服务异常
     */
    void cacheToRunning(D taskData) throws ServiceException;

    /**
     * 判断任务是否正在执行中
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    boolean isRunning(String taskId) throws ServiceException;

    /**
     * 从缓存中删除
     *
     * @param taskId 异步任务
     * @throws ServiceException 服务抛错信息
     */
    void delFromRunning(String taskId) throws ServiceException;

    /**
     * 获取当前执行中的任务
     *
     * @return Task
     * @throws ServiceException 服务异常
     */
    Map<String, D> getRunningTask() throws ServiceException;

    /**
     * 获取任务信息
     *
     * @param taskId 任务id
     * @return 任务信息
     * @throws ServiceException 服务忙异常
     */
    D getRunningTask(String taskId) throws ServiceException;

    /**
     * 缓存任务结果
     *
     * @param taskId 任务id
     * @param taskRsp 任务结果
     * @param cacheTime 缓存时间
     * @throws ServiceException 异常信息
     */
    void cacheTaskRsp(String taskId, R taskRsp, int cacheTime) throws ServiceException;

    /**
     * 获取任务结果
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    R getTaskRsp(String taskId) throws ServiceException;
}
