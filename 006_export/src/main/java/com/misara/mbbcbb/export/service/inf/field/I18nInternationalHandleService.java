package com.misara.mbbcbb.export.service.inf.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;

/**
 * Internationalisation step for one export field: receives the header and raw column and returns
 * the processed column, or throws ServiceException.
 */
public interface I18nInternationalHandleService {

    /**
     * 国际化字段处理
     *
     * @param exportHeader 导出字段名
     * @param dataColumn 需处理的国际化原始数据
     * @return 处理后数据
     * @throws ServiceException 服务异常
     */
    ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn dataColumn) throws ServiceException;
}
