/*
 * Contract for adjusting an export task template before its data is exported; it returns the
 * template to use afterwards.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;

/**
 * 导出数据前处理逻辑
 */
public interface PreHandleExportTaskService {
    public ExportTaskTemplate preHandle(ExportTaskTemplate exportTaskTemplate) throws ServiceException;
}
