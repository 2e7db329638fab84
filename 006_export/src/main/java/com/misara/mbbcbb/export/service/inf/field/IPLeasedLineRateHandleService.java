package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * IP leased-line rate step for one export field. It returns the processed column for the given
 * header, or throws ServiceException.
 */
public interface IPLeasedLineRateHandleService {

    /**
     * IP专线速率字段处理
     *
     * @param exportHeader 导出字段名
     * @param dataColumn 需处理的IP专线速率原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn dataColumn) throws ServiceException;
}
