/*
 * Mutable record handed to the status update service on each change; ExportServiceTest sees a
 * 64-character id and a null file name after a failed export.
 */
package com.misara.mbbcbb.export.model;

import com.misara.mbbcbb.export.setting.ExportStatus;

import lombok.Data;

/**
 * 导出任务记录：状态、起止时间（毫秒）和导出文件名.
 */
@Data
public class ExportTaskRecord {
    private String id;

    private long createTime;

    private long startTime;

    private long endTime;

    private ExportStatus status;

    private String fileName;
}
