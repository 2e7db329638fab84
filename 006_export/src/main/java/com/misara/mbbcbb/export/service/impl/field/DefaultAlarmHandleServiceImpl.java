/*
 * Passes every column through unchanged: handle returns the same ExportDataColumn instance it
 * received, without reading the header or changing the value.
 */
package com.misara.mbbcbb.export.service.impl.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.AlarmHanleService;

public class DefaultAlarmHandleServiceImpl implements AlarmHanleService {
    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn)
            throws ServiceException {
        return exportDataColumn;
    }
}
