/*
 * Lombok bean in which each cell is kept as raw bytes, as ExportServiceTest builds them with
 * String.getBytes.
 */
package com.huawei.utraffic.mbbcbb.qryolap.model;

import java.util.List;

import lombok.Data;

/**
 * 性能OLAP导出结果的一页：列名、本页行数和每行各单元格的字节.
 */
@Data
public class ReportData {
    private List<String> header;

    private List<List<byte[]>> datas;

    private int total;
}
