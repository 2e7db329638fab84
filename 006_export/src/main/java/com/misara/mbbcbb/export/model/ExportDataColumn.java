/*
 * The value is typed Object, so a handled cell may hold text or a number, as the xlsx test reads a
 * numeric delay cell.
 */
package com.misara.mbbcbb.export.model;

import lombok.Data;

/**
 * 导出数据的一列：表头id和单元格的值，字段处理服务就地修改值.
 */
@Data
public class ExportDataColumn {
    private String id;

    private Object value;
}
