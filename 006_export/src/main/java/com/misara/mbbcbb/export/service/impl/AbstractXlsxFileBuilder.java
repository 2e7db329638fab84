package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.writer.ExportWriter;
import com.misara.mbbcbb.export.writer.XlsxExportWriter;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * 抽象的Xlsx导出构造者
 */
public abstract class AbstractXlsxFileBuilder extends AbstractExportFileBuilder{
    /**
     * 构建xlsx类型文件的分割字符
     */
    private static final String FILE_NAME_SEPERATOR = "_";

    /**
     * 每个文件的最大数据量
     */
    private static final int FILE_MAX_RES_SIZE = 50000;

    /**
     * Writes files into the temp directory named dirName_N plus the type postfix. A new file is
     * started before the next page once the rows written reach N times FILE_MAX_RES_SIZE, e.g.
     * after five pages of 10000.
     */
    @Override
    public File buildFiles(ExportTaskTemplate exportTaskTemplate,File exportTempFile) throws ServiceException{
        // 建立导出数据的遍历器
        AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> asyncQueryDataIterator = queryExportData(exportTaskTemplate);

        // Xlsx文件每次写FILE_MAX_RES_SIZE行，文件的名称通过时间戳+文件顺序
        ExportWriter exportWriter = null;
        int i = 0;
        int writedNum = 0;
        // 保证，即使空任务，也写出一个文件
        if (!asyncQueryDataIterator.hasNext()) {
            // An empty result still produces one header-only file with index 0; non-empty results
            // start at index 1.
            File currentExportFile = FileUtils.getFile(exportTempFile, exportTempFile.getName() + FILE_NAME_SEPERATOR + i + exportTaskTemplate.getExportFileType().getPostfix());
            exportWriter = new XlsxExportWriter(currentExportFile);
            writeHeader(exportTaskTemplate, exportWriter);
        }
        try {
            while (asyncQueryDataIterator.hasNext()){
                // 如果当前行数已达到当前文件数乘以最大数据量
                if (writedNum >= i * FILE_MAX_RES_SIZE){
                    // 关闭先前的写入器
                    if (null != exportWriter){
                        exportWriter.close();
                    }
                    // 初始化一个新的写入器
                    i++;
                    File currentExportFile = FileUtils.getFile(exportTempFile, exportTempFile.getName() + FILE_NAME_SEPERATOR + i + exportTaskTemplate.getExportFileType().getPostfix());
                    exportWriter = new XlsxExportWriter(currentExportFile);
                    //写入数据头
                    writeHeader(exportTaskTemplate, exportWriter);
                }

                //批量查询
                AsyncQueryDataPageResult asyncQueryDataPageResult = asyncQueryDataIterator.next();
                // The page is stored on the template because processing and writing read it from
                // there.
                exportTaskTemplate.setAsyncQueryDataPageResult(asyncQueryDataPageResult);
                // 数据的自定义处理
                processExportData(exportTaskTemplate);
                // 写入内容
                writeContent(exportTaskTemplate, exportWriter);

                // Adds the number of rows written from this page.
                writedNum += exportTaskTemplate.getWritingDataModel().getExportDatas().size();
            }
        } finally {
            // Closes the last writer, including the header-only one from the empty case, also
            // when a page fails.
            if (null != exportWriter){
                exportWriter.close();
            }
        }

        return exportTempFile;
    }

}
