/*
 * Writes the header row and the data rows of the current page through an ExportWriter, using the
 * report template's header list as the column set. writeHeader writes one row built from each
 * header's toString. writeContent writes one row per entry in the template's writing data and
 * replaces null, empty, or "null" strings with "--". Each method validates the template parts it
 * reads before touching the writer.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.service.inf.WriteDataService;
import com.misara.mbbcbb.export.writer.ExportWriter;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 默认的写服务
 */

public class DefaultWriteDataServiceImpl implements WriteDataService {

    /**
     * Used only to log the validation failures, before each exception is thrown.
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(DefaultWriteDataServiceImpl.class);

    /**
     * 空值默认显示
     */
    private static final String NULL_DEFAULT_VALUE = "--";

    @Override
    public void writeHeader(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException {
        // 数据检查
        checkHeader(exportTaskTemplate);

        List<ExportHeader> exportHeaders = exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders();
        // Cell text is whatever ExportHeader.toString returns, one cell per header, in header
        // order.
        Object[] headerDatas = new Object[exportHeaders.size()];
        for (int i = 0; i<exportHeaders.size(); i++){
            //默认表头都不为空, 不加空值处理
            headerDatas[i] = exportHeaders.get(i).toString();
        }
        exportWriter.writerRow(headerDatas);
    }


    /**
     * Rejects a null template or missing or empty headers, so writeHeader never writes an empty
     * row.
     */
    private void checkHeader(ExportTaskTemplate exportTaskTemplate) throws ServiceException {

        // 检查exportReportTemplate是否合法
        if ( null == exportTaskTemplate ||
                null == exportTaskTemplate.getExportReportTemplate() ||
                null == exportTaskTemplate.getExportReportTemplate().getReportContent() ||
                CollectionUtils.isEmpty(exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders())){
            LOGGER.error("[ERROR] write Header failed ,invalid exportTaskTemplate");
            throw new ServiceException("write Header failed ,invalid exportTaskTemplate");
        }
    }


    @Override
    public void writeContent(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException {
        // 数据检查
        checkContent(exportTaskTemplate);

        // These rows are expected to already be in header order, as transferSequence builds them.
        List<List<ExportDataColumn>> exportDatas = exportTaskTemplate.getWritingDataModel().getExportDatas();

        // 为空直接返回
        if (CollectionUtils.isEmpty(exportDatas)){
            return;
        }

        // A single array sized by the header count is refilled and passed to the writer for every
        // row.
        Object[] contentDatas = new Object[exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders().size()];

        for (List<ExportDataColumn> exportDataColumns : exportDatas){
            // Only rows shorter than the header list are rejected, so a shorter row stops the
            // whole page with an exception.
            if (exportDataColumns.size() < contentDatas.length) {
                LOGGER.error("[ERROR] export data columns can't match the export header, write content failed");
                throw new ServiceException("export data columns can't match the export header, write content failed");
            }

           for (int i = 0 ; i < exportDataColumns.size(); i++){
               Object object = exportDataColumns.get(i).getValue();

               //空值处理
               if (object == null){ // 如果是空对象，赋值空值默认值
                   contentDatas[i] = NULL_DEFAULT_VALUE;
               }else if ((object instanceof String) && (StringUtils.isEmpty((String)object) || "null".equalsIgnoreCase((String)object))){
                   contentDatas[i] = NULL_DEFAULT_VALUE;
               }else if (object instanceof String){

                   // 字符串值经写入器转换
                   contentDatas[i] = ExportWriter.translate((String)exportDataColumns.get(i).getValue());
               }else {
                   // 非字符串值直接写入
                   contentDatas[i] =  exportDataColumns.get(i).getValue();
               }
           }

            exportWriter.writerRow(contentDatas);
        }
    }


    private void checkContent(ExportTaskTemplate exportTaskTemplate) throws ServiceException {

        // Only the writing data model is required here; missing headers surface later, when the
        // array size is read.
        if ( null == exportTaskTemplate || null == exportTaskTemplate.getWritingDataModel()){
            LOGGER.error("[ERROR] write content failed, invalid exportTaskTemplate");
            throw new ServiceException("write content failed, invalid exportTaskTemplate");
        }
    }


}
