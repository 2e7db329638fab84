/*
 * Rounds numeric column values half-up to the header precision and appends "%" when the header's
 * original unit is a percent sign. "null" in any letter case and an exact "NaN" both become "--".
 * A precision of -1 leaves the column untouched.
 */
package com.misara.mbbcbb.export.service.impl.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.PrecessionHandleService;
import com.misara.mbbcbb.export.utils.NumbericUtil;

import java.math.BigDecimal;

/**
 * 将数值字段按表头精度四舍五入，百分比字段追加百分号
 */
public class DefaultPrecessionHandleServiceImpl implements PrecessionHandleService {

    private static final String PERCENT = "%";

    private static final String NULL_VALUE = "null";
    private static final String INVALID_VALUE = "--";
    private static final String NAN_VALUE = "NaN";

    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn)
            throws ServiceException {
        if (exportHeader.getPrecesion() != -1) {
            // Requires a non-null String value, since it is cast and then compared with
            // equalsIgnoreCase.
            String value = (String) exportDataColumn.getValue();
            if (value.equalsIgnoreCase(NULL_VALUE)) {
                exportDataColumn.setValue(INVALID_VALUE);
            } else if (NAN_VALUE.equals(value)) {
                exportDataColumn.setValue(INVALID_VALUE);
            } else {
                if (NumbericUtil.isDouble(value)) {
                    // The result is stored as a Double, so trailing zeros drop: "2.50" at
                    // precision 2 becomes 2.5, and with a percent unit it becomes "2.5%".
                    // Non-numeric text keeps its value but still gets the suffix.
                    exportDataColumn.setValue(new BigDecimal(value)
                        .setScale(exportHeader.getPrecesion(), BigDecimal.ROUND_HALF_UP).doubleValue());
                }

                if (null != exportHeader.getOriginalUnit() && exportHeader.getOriginalUnit().equalsIgnoreCase(PERCENT)) {
                    exportDataColumn.setValue(exportDataColumn.getValue() + PERCENT);
                }
            }
        }

        return exportDataColumn;
    }
}
