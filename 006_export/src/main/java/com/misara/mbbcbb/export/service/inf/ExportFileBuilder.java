package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.writer.ExportWriter;

import java.io.File;

/**
 * 业务方扩展的Controller需要实现的扩展
 */
public interface ExportFileBuilder {
    /**
     * 迭代器流式查询
     * @param exportTaskTemplate
     * @return
     * @throws ServiceException
     */
    AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> queryExportData(ExportTaskTemplate exportTaskTemplate)
            throws ServiceException;

    /**
     * 正确处理迭代器中的数据，列表处理，数据转换，去除重复项处理等
     * @param exportTaskTemplate
     * @throws ServiceException
     */
    void processExportData(ExportTaskTemplate exportTaskTemplate) throws ServiceException;

    /**
     * @param exportTaskTemplate
     * @param exportWriter 抽象实现
     * @throws ServiceException
     */
    void writeHeader(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException;

    /**
     * @param exportTaskTemplate
     * @param exportWriter 抽象实现
     * @throws ServiceException
     */

    void writeContent(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException;

    /**
     * @param exportTaskTemplate
     * @param exportFile 导出文件
     * @return
     * @throws ServiceException
     */
    File buildFiles(ExportTaskTemplate exportTaskTemplate, File exportFile) throws ServiceException;
}
