/*
 * Leaves column values as they are: handle ignores the header and returns the exact
 * ExportDataColumn it was given, with no translation or change applied.
 */
package com.misara.mbbcbb.export.service.impl.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.I18nInternationalHandleService;

public class DefaultI18nInternationalHandleServiceImpl implements I18nInternationalHandleService {
    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn)
            throws ServiceException {
        return exportDataColumn;
    }
}
