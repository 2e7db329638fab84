/*
 * Turns a numeric duration in seconds into a value with a time unit, scaling up through minutes,
 * hours, days, weeks and months, or down to milliseconds. handle converts the column value to
 * text, marks blank or "null" text as "--", and passes numeric text with the header precision to
 * convertIPLeasedLine. The unit lists and ratio maps are filled once in the static block and are
 * only read after that.
 */
package com.misara.mbbcbb.export.service.impl.field;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.sdk.number.NumberUtils;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.service.inf.field.IPLeasedLineRateHandleService;
import com.misara.mbbcbb.export.utils.NumbericUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * 将数值换算为合适的时间单位，并按表头精度格式化
 */
public class DefaultIPLeasedLineRateHandleService implements IPLeasedLineRateHandleService {
    private static final String NULL_STR = "null";
    private static final String INVALID_VALUE = "--";

    private static final int SECONDS_VS_MIN = 60;
    private static final int MINUTE_VS_HOUR = 60;
    private static final int HOUR_VS_DAY = 24;
    private static final int DAY_VS_WEEK = 7;
    private static final int WEEK_VS_MONTH = 4;


    private static final int MILLSECONDS_VS_SECONDS = 1000;

    private static final List<String> UNITS_UP = Stream.of("s", "min", "h", "d", "W", "M")
            .collect(Collectors.toList());

    private static final List<String> UNITS_DOWN = Stream.of("s", "ms").collect(Collectors.toList());

    /**
     * Maps each unit to how many of it make the next larger unit, for example "h" to 24; "M" is
     * the top unit and has no entry.
     */
    private static final Map<String, Integer> UNITMAP_UP = new HashMap<String, Integer>();
    /**
     * Only "s" is mapped, to 1000, the factor from seconds to milliseconds.
     */
    private static final Map<String, Integer> UNITMAP_DOWN = new HashMap<String, Integer>();

    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;

    static {
        UNITMAP_UP.put(UNITS_UP.get(0), SECONDS_VS_MIN);
        UNITMAP_UP.put(UNITS_UP.get(1), MINUTE_VS_HOUR);
        UNITMAP_UP.put(UNITS_UP.get(TWO), HOUR_VS_DAY);
        UNITMAP_UP.put(UNITS_UP.get(THREE), DAY_VS_WEEK);
        UNITMAP_UP.put(UNITS_UP.get(FOUR), WEEK_VS_MONTH);

        UNITMAP_DOWN.put(UNITS_DOWN.get(0), MILLSECONDS_VS_SECONDS);
    }

    @Override
    public ExportDataColumn handle(ExportHeader exportHeader, ExportDataColumn exportDataColumn)
            throws ServiceException {
        // A precision of -1 leaves the column untouched.
        if (exportHeader.getPrecesion() != -1) {
            String value = String.valueOf(exportDataColumn.getValue());
            if (StringUtils.isBlank(value) || NULL_STR.equalsIgnoreCase(value)) {
                exportDataColumn.setValue(INVALID_VALUE);
            }
            if (NumbericUtil.isDouble(value)) {
                // toPlainString gives the number without exponent notation before it is parsed
                // again as a double.
                String doubleValue = new BigDecimal(value).toPlainString();
                exportDataColumn.setValue(convertIPLeasedLine(doubleValue, exportHeader.getPrecesion()));
            }
        }
        return exportDataColumn;
    }

    private String convertIPLeasedLine(String value, int precession) {
        double doubleValue = Double.parseDouble(value);
        String unit;
        if (doubleValue < 0) {
            return INVALID_VALUE;
        }
        if (Double.compare(doubleValue, 0) == 0) {
            return NumberUtils.format(doubleValue, precession) + UNITS_UP.get(0);
        } else if (doubleValue < 1) {
            int i = 0;
            unit = UNITS_UP.get(0);
            // Steps down while the value is below 1. For example, 0.5 becomes 500ms and 0.0005
            // becomes 0.5ms.
            while (doubleValue < 1) {
                doubleValue = doubleValue * UNITMAP_DOWN.get(UNITS_DOWN.get(i));
                unit = UNITS_DOWN.get(++i);
                // This break fires on the first pass, because i becomes 1, the last index of
                // UNITS_DOWN, so 0.0000005 gives 0.0005ms and does not step further.
                if (i == (UNITS_DOWN.size() - 1)) {
                    break;
                }
            }
            return NumberUtils.format(doubleValue, precession) + unit;
        } else {
            int i = 0;
            unit = UNITS_DOWN.get(0);
            // Divides by the current unit's ratio while the value reaches it: 7200 gives 120min,
            // then 2h, and stops because 2 < 24; 2419200 gives 28d, then 4W, then 1M.
            while (doubleValue >= UNITMAP_UP.get(UNITS_UP.get(i))) {
                doubleValue = doubleValue / UNITMAP_UP.get(UNITS_UP.get(i));
                unit = UNITS_UP.get(++i);
                // This break at "M" is needed because UNITMAP_UP has no "M" entry, so testing the
                // loop condition there would unbox null and throw.
                if (i == (UNITS_UP.size() - 1)) {
                    break;
                }
            }
            return NumberUtils.format(doubleValue, precession) + unit;
        }
    }
}
