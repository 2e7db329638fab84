/*
 * Builds a CSV export for one task. A paged query iterator is obtained first, then a CSV writer is
 * opened on a file inside the given temp location. The header is written once, then each page is
 * stored on the template, processed and written in turn. The query, header, processing and content
 * steps are inherited, and they communicate through the page stored on the template. The writer is
 * closed however the loop ends.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.writer.CsvExportWriter;
import com.misara.mbbcbb.export.writer.ExportWriter;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Csv类实现的抽象方法.
 *

 */
public abstract class AbstractCsvFileBuilder extends AbstractExportFileBuilder {

    /**
     * 构造csv文件.
     * @param exportTaskTemplate 导出任务模板
     * @param exportTempFile 导出临时文件
     * @return 导出的csv文件
     * @throws ServiceException 服务异常
     */
    @Override
    public File buildFiles(ExportTaskTemplate exportTaskTemplate, File exportTempFile)
        throws ServiceException {

        //查询
        AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> iterator = queryExportData(exportTaskTemplate);

        // exportTempFile is used as the parent folder; the CSV is named after that folder plus the
        // file type's postfix.
        File currentExportFile = FileUtils.getFile(exportTempFile,
            exportTempFile.getName() + exportTaskTemplate.getExportFileType().getPostfix());

        ExportWriter currentExportWriter = new CsvExportWriter(currentExportFile);

        try {
            //写表头
            writeHeader(exportTaskTemplate, currentExportWriter);

            //写内容
            while (iterator.hasNext()) {
                AsyncQueryDataPageResult asyncQueryDataPageResult = iterator.next();

                // Stored on the template because processExportData and writeContent take only the
                // template and read the current page from it.
                exportTaskTemplate.setAsyncQueryDataPageResult(asyncQueryDataPageResult);

                //处理数据
                processExportData(exportTaskTemplate);

                writeContent(exportTaskTemplate, currentExportWriter);
            }
        } finally {
            // Closing in finally releases the file even when a query, processing or write step
            // throws.
            currentExportWriter.close();
        }
        // The value returned is the exportTempFile passed in, the folder holding the CSV, not the
        // CSV file itself.
        return exportTempFile;
    }

}
