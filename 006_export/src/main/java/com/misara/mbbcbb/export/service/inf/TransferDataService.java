/*
 * Contract for running the data conversion over a task template and for resolving a field handler
 * service from its name string.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.service.inf.field.FieldHandleService;

/**
 * 数据转换总控制器
 */
public interface TransferDataService {
    ExportTaskTemplate transferSequence(ExportTaskTemplate exportTaskTemplate) throws ServiceException;

    FieldHandleService getFiledHandleService(String filedHandleService) throws ServiceException;
}
