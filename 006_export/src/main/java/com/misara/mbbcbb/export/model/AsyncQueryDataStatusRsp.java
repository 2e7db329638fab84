/*
 * Each data entry is a loose map; the ExportServiceTest server reports status values such as
 * failed or running in it.
 */
package com.misara.mbbcbb.export.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 异步查询任务状态应答：每个任务一项（exportId、status），total为结果总行数.
 */
@Data
public class AsyncQueryDataStatusRsp {
    private List<Map<String, Object>> data;

    private int total;
}
