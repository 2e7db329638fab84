/*
 * Contract for writing an export task's header and its content through an ExportWriter abstraction
 * supplied by the caller.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.writer.ExportWriter;

/**
 * 数据写总控制器
 */
public interface WriteDataService {
    void writeHeader(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException;

    void writeContent(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException;
}
