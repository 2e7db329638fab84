/*
 * Contract for saving the status held in an export task record.
 */
package com.misara.mbbcbb.export.service.inf;

import com.misara.mbbcbb.export.model.ExportTaskRecord;

/**
 * 更新任务状态
 */
public interface UpdateExportTaskStatusService {

    void updateExportStatus(ExportTaskRecord exportTaskRecord);
}
