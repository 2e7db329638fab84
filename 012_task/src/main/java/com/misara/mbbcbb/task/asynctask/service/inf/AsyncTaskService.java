package com.misara.mbbcbb.task.asynctask.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.asynctask.model.TaskData;

/**
 * 异步任务接口
 *
 * @param <D> 任务数据
 * @param <R> 任务结果
 */
public interface AsyncTaskService<D extends TaskData, R> {

    /**
     * 创建任务
     *
     * @param taskData 任务数据
     * @return 任务id
     * @throws ServiceException 异常信息
     */
    String createTask(D taskData) throws ServiceException;

    /**
     * 处理任务
     *
     * <p>该请求是异步请求</p>
     * @param taskData 任务数据内容
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    R doTask(D taskData) throws ServiceException;

    /**
     * 查询任务结果
     *
     * @param taskId 任务id
     * @return 任务结果
     * @throws ServiceException 异常信息
     */
    R qryTaskResult(String taskId) throws ServiceException;

    /**
     * 构造异步结果
     *
     * @param taskRsp 任务结果
     * @param isRunning 是否正在运行
     * @return 异步结果
     */
    R buildRsp(R taskRsp, boolean isRunning);
}
