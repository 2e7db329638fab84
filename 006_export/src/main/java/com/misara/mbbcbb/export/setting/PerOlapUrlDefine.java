/*
 * Holds two relative REST paths of the analyzer history-data service: the async data-file task and
 * its export status.
 */
package com.misara.mbbcbb.export.setting;

/**
 * service URL 常量
 *
 */
public interface PerOlapUrlDefine {
    String ASYNC_QUERY_DATA_TASK_URL = "/rest/perfolapservice/v1/analyzer/datas/history/data/file";
    String ASYNC_QUERY_DATA_TASK_STATUS_URL = "/rest/perfolapservice/v1/analyzer/datas/history/data/exportstatus";
 }
