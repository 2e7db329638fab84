/*
 * ExportServiceTest sets only the name and the content, whose exportHeaders list defines the
 * export's columns.
 */
package com.misara.mbbcbb.export.model;

import lombok.Data;

/**
 * 导出报表模板：报表id、报表名称和表头内容.
 */
@Data
public class ExportReportTemplate {
    private String reportId;

    private String reportName;

    private ReportContent reportContent;
}
