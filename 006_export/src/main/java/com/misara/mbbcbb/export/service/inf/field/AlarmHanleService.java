package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * Takes the header of one export field and its raw column, and returns the processed column.
 * Failures surface as ServiceException.
 */
public interface AlarmHanleService {
    /**
     * 告警字段处理
     *
     * @param exportHeader 导出字段名
     * @param dataColumn 需处理的告警原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn dataColumn) throws ServiceException;
}
