/*
 * Walks an async query task's result in 1-based, inclusive row windows of at most 10000 rows. Each
 * next() advances the cursor (currentPage, start, end), fetches that window through
 * AsyncQueryDataTaskResultServiceImpl, and wraps it with its bounds and the total. hasNext stops
 * once the last window reached total.
 */
package com.misara.mbbcbb.export.dataquery.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.utraffic.mbbcbb.qryolap.model.ReportData;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataTaskResultService;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;

public class AsyncPageQueryDataResultServiceImpl implements AsyncQueryDataIterator<AsyncQueryDataPageResult> {
    private static final Logger LOGGER = OssLogFactory.getLogger(AsyncPageQueryDataResultServiceImpl.class);

    private final String taskId;

    private final int total;

    private static final int PAGE_BATCH_SIZE = 10000;

    private static final int SQL_START_ROW = 1;

    private final AsyncQueryDataTaskResultService<ReportData> asyncQueryDataTaskResultService;

    private int currentPage;

    /**
     * start and end hold the bounds of the most recent window and are 0 until the first next().
     */
    private int start;

    private int end;

    public AsyncPageQueryDataResultServiceImpl(String taskId, int total) {
        this.asyncQueryDataTaskResultService = new AsyncQueryDataTaskResultServiceImpl();
        this.taskId = taskId;
        this.total = total;
        this.currentPage = 0;
    }

    /**
     * end is 0 before the first call, so any positive total yields at least one page and a total
     * of 0 yields none.
     */
    @Override
    public boolean hasNext() {
        //当前总的数据大于当前要查询的结束值
        return end < total;
    }

    @Override
    public AsyncQueryDataPageResult next() throws ServiceException {
        // Calling next() past the end throws instead of returning null.
        if (!hasNext()) {
            LOGGER.error("[ERROR] have no next");
            throw new ServiceException("have no next");
        }
        // The cursor moves before the fetch, so if the fetch throws, a later next() continues with
        // the following window.
        calcNextParams();
        try {
            ReportData asyncQueryDataResultRsp = asyncQueryDataTaskResultService.getAsyncQueryDataTaskResult(taskId, start, end);
            AsyncQueryDataPageResult asyncQueryDataPageResult = new AsyncQueryDataPageResult();
            asyncQueryDataPageResult.setTotal(total);
            asyncQueryDataPageResult.setAsnyQueryDataTaskId(taskId);
            asyncQueryDataPageResult.setAsyncQueryDataResultRsp(asyncQueryDataResultRsp);
            // currentPage was already incremented, so the first page reports 1.
            asyncQueryDataPageResult.setCurrentPage(currentPage);
            asyncQueryDataPageResult.setStart(start);
            asyncQueryDataPageResult.setEnd(end);
            return asyncQueryDataPageResult;
        } catch (ServiceException e) {
            LOGGER.error("[ERROR] get async query data result falied, {}", e);
            throw e;
        }
    }


    private void calcNextParams() {
        // For a total of 25000 this gives the windows 1–10000, 10001–20000 and 20001–25000. After
        // the last one end equals total, so hasNext becomes false.
        start = currentPage * PAGE_BATCH_SIZE + SQL_START_ROW;
        end = Math.min(start + PAGE_BATCH_SIZE - 1, total);
        currentPage = currentPage + 1;
    }
}
