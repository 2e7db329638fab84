package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * Precision step for one export field. It has the same shape as the other field handlers: header
 * and raw column in, processed column out.
 */
public interface PrecessionHandleService {

    /**
     * 字段精度处理
     *
     * @param exportHeader 导出字段名
     * @param dataColumn 需处理的字段原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn dataColumn) throws ServiceException;
}
