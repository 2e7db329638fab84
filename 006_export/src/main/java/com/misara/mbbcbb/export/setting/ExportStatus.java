/*
 * Records start at START, and ExportServiceTest observes DOING followed by SUCCESS or FAILURE.
 */
package com.misara.mbbcbb.export.setting;

/**
 * 导出任务状态.
 */
public enum ExportStatus {
    START,
    DOING,
    SUCCESS,
    FAILURE
}
