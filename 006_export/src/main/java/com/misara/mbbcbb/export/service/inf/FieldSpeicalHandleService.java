package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;

/**
 * 数据处理总控制器
 */
public interface FieldSpeicalHandleService {
    /**
     * 字段特殊处理
     * @param exportTaskTemplate
     * @throws ServiceException
     */
    void handle(ExportTaskTemplate exportTaskTemplate) throws ServiceException;
}
