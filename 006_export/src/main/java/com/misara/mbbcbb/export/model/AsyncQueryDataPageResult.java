/*
 * Lombok bean for one page. ExportServiceTest fills only asyncQueryDataResultRsp, leaving total,
 * start, end and currentPage at zero, and the builder still splits workbooks by the rows it
 * writes.
 */
package com.misara.mbbcbb.export.model;

import com.huawei.utraffic.mbbcbb.qryolap.model.ReportData;

import lombok.Data;

/**
 * 异步查询结果的一页：总行数、任务id、本页数据和本页的起止行号（从1开始，含两端）.
 */
@Data
public class AsyncQueryDataPageResult {
    private int total;

    private String asnyQueryDataTaskId;

    private ReportData asyncQueryDataResultRsp;

    private int currentPage;

    private int start;

    private int end;
}
