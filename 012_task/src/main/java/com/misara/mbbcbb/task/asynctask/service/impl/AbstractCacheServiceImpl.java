package com.misara.mbbcbb.task.asynctask.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.task.asynctask.model.TaskData;
import com.misara.mbbcbb.task.asynctask.service.inf.CacheTaskService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 异步任务接口实现
 *
 * @param <D> 任务数据
 * @param <R> 任务结果
 */
public abstract class AbstractCacheServiceImpl<D extends TaskData, R> implements CacheTaskService<D, R> {
    /**
     * getRspCls
     *
     * @return Response
     * @throws ServiceException 服务异常
     */
    @Override
    public Class<R> getRspCls() throws ServiceException {

        // R is the second type argument of the runtime class's direct superclass, e.g. class X
        // extends AbstractAsyncTaskServiceImpl<MyData, MyRsp>. A type argument that is not a plain
        // Class, such as List<MyRsp>, throws.
        Type[] genericTypes = getParameterType().getActualTypeArguments();
        if (genericTypes == null || genericTypes.length <= 1 || !(genericTypes[1] instanceof Class)) {
            throw new ServiceException("getRspCls failed.");
        }

        return (Class<R>) genericTypes[1];
    }

    /**
     * getDataCls
     *
     * @return 结果数据
     * @throws ServiceException 服务异常
     */
    @Override
    public Class<D> getDataCls() throws ServiceException {

        // D is the first type argument. It is needed to decode the running hash in getRunningTask.
        Type[] genericTypes = getParameterType().getActualTypeArguments();
        if (genericTypes == null || genericTypes.length < 1 || !(genericTypes[0] instanceof Class)) {
            throw new ServiceException("getDataCls failed.");
        }

        return (Class<D>) genericTypes[0];
    }

    private ParameterizedType getParameterType() throws ServiceException {
        // getClass() is the concrete subclass, so only its direct superclass is inspected.
        // Extending the raw type or another generic intermediate throws.
        Type paramType = getClass().getGenericSuperclass();
        if (paramType instanceof ParameterizedType) {
            return (ParameterizedType) paramType;
        }

        throw new ServiceException("getParameterType failed.");
    }

    /**
     * 异步任务缓存,主要解决服务迁移，任务重置问题
     *
     * @param taskData 任务数据
     * @throws ServiceException 服务异常
     */
    @Override
    public void cacheToRunning(D taskData) throws ServiceException {
        // All running tasks are fields of one hash under getCacheKey(), keyed by task id and
        // stored as JSON, so init can rebuild them.
        getCacheUtil().hSet(getCacheKey(), taskData.getTaskId(), JsonUtil.toJson(taskData));
    }

    /**
     * 判断任务是否正在执行中
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    @Override
    public boolean isRunning(String taskId) throws ServiceException {
        // Any stored value counts as running. The value is not parsed.
        return getCacheUtil().hGet(getCacheKey(), taskId) != null;
    }

    /**
     * 从缓存中删除
     *
     * @param taskId 异步任务
     * @throws ServiceException 服务抛错信息
     */
    @Override
    public void delFromRunning(String taskId) throws ServiceException {
        getCacheUtil().hDel(getCacheKey(), taskId);
    }

    /**
     * 获取当前执行中的任务
     *
     * @return Task
     * @throws ServiceException 服务异常
     */
    @Override
    public Map<String, D> getRunningTask() throws ServiceException {
        return getCacheUtil().hGetAll(getCacheKey(), getDataCls());
    }

    /**
     * 获取任务信息
     *
     * @param taskId 任务id
     * @return 任务信息
     * @throws ServiceException 服务忙异常
     */
    @Override
    public D getRunningTask(String taskId) throws ServiceException {
        return getCacheUtil().hgetClass(getCacheKey(), taskId, getDataCls());
    }

    /**
     * 缓存任务结果
     *
     * @param taskId 任务id
     * @param taskRsp 任务结果
     * @param cacheTime 缓存时间
     * @throws ServiceException 异常信息
     */
    @Override
    public void cacheTaskRsp(String taskId, R taskRsp, int cacheTime) throws ServiceException {
        // The result gets its own key, the task id itself, apart from the running hash. It expires
        // after cacheTime seconds when that is positive.
        getCacheUtil().set(taskId, JsonUtil.toJson(taskRsp), cacheTime);
    }

    /**
     * 获取任务结果
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    @Override
    public R getTaskRsp(String taskId) throws ServiceException {
        return getCacheUtil().get(taskId, getRspCls());
    }
}
