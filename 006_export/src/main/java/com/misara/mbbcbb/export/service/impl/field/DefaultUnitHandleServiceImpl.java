/*
 * Returns each column exactly as received: handle does not read the header and does not convert or
 * change the column's value or unit.
 */
package com.misara.mbbcbb.export.service.impl.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.UnitHandleService;

public class DefaultUnitHandleServiceImpl implements UnitHandleService {
    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn)
            throws ServiceException {
        return exportDataColumn;
    }
}
