/*
 * Contract for fetching one row range of an async query task's result, identified by its task ID.
 */
package com.misara.mbbcbb.export.dataquery.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

public interface AsyncQueryDataTaskResultService<T> {
    /**
     * 获取单个异步查询任务结果
     * @return 查询结果
     * @throws ServiceException 异常
     */
   T getAsyncQueryDataTaskResult(String taskId, int start, int end) throws ServiceException;
}
