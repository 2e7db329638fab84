package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * Unit step for one export field. It takes the header and raw column and returns the processed
 * column, or throws ServiceException.
 */
public interface UnitHandleService {

    /**
     * 单位字段处理
     *
     * @param exportHeader 导出字段名
     * @param dataColumn 需处理的单位字段原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn dataColumn) throws ServiceException;
}
