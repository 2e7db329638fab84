/*
 * Looks up an export task's status and its file name by a task key of any type.
 */
package com.misara.mbbcbb.export.service.inf;

import com.misara.mbbcbb.export.setting.ExportStatus;

/**
 * 查询任务模块实现
 */
public interface QueryExportTaskService {

    ExportStatus getExportStatusByKey(Object key);

    String getExportFileName(Object key);
}
