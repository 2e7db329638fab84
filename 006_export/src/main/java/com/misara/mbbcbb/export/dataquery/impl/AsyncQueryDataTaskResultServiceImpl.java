/*
 * Fetches rows start to end of an async query task's result by passing them straight to
 * PerfOlapUtil. The page iterator creates one of these for itself.
 */
package com.misara.mbbcbb.export.dataquery.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.utraffic.mbbcbb.qryolap.model.ReportData;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataTaskResultService;
import com.misara.mbbcbb.export.utils.PerfOlapUtil;

public class AsyncQueryDataTaskResultServiceImpl implements AsyncQueryDataTaskResultService<ReportData> {
    @Override
    public ReportData getAsyncQueryDataTaskResult(String taskId, int start, int end) throws ServiceException {
        return PerfOlapUtil.getAsyncQueryDataTaskResult(taskId,start,end);
    }
}
