package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * The general field handler contract: one header and its raw column in, the processed column out.
 * Errors surface as ServiceException.
 */
public interface FieldHandleService {

    /**
     * 导出字段处理
     *
     * @param exportHeader 导出字段
     * @param exportData 需处理的原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportData) throws ServiceException;
}
