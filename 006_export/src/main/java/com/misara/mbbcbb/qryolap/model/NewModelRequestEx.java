/*
 * ExportServiceTest fills the model name and times, and its query service then sets fields from
 * the report's header ids.
 */
package com.misara.mbbcbb.qryolap.model;

import java.util.List;

import lombok.Data;

/**
 * 性能OLAP历史数据导出请求：模型名、要导出的字段和时间范围（毫秒，按timestamp字段，含开始不含结束）.
 */
@Data
public class NewModelRequestEx {
    private String modelName;

    private List<String> fields;

    private long beginTime;

    private long endTime;
}
