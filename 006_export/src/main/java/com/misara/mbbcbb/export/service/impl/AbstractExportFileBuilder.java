/*
 * Supplies the generic steps of an export file builder by delegating each one to a
 * subclass-provided service: a query service that returns a page iterator, a transfer service that
 * turns the current page into header-ordered rows, field handlers that post-process each column,
 * and a write service that emits the header and rows. A caller such as the xlsx builder sets a
 * page on the template, then calls processExportData and writeContent, so all steps share state
 * only through the template. Subclasses decide which concrete services are used.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataIterator;
import com.misara.mbbcbb.export.dataquery.inf.AsyncQueryDataService;
import com.misara.mbbcbb.export.model.AsyncQueryDataPageResult;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.service.inf.ExportFileBuilder;
import com.misara.mbbcbb.export.service.inf.TransferDataService;
import com.misara.mbbcbb.export.service.inf.WriteDataService;
import com.misara.mbbcbb.export.service.inf.field.FieldHandleService;
import com.misara.mbbcbb.export.writer.ExportWriter;

import java.util.List;

/**
 * 抽象的导出文件构造器
 */
public abstract class AbstractExportFileBuilder implements ExportFileBuilder{
    /**
     * 日志实例
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractExportFileBuilder.class);

    /**
     * 异步查询数据服务
     * @return 服务实例
     */
    protected abstract AsyncQueryDataService getAsyncQueryDataservice();

    /**
     * 数据转换服务
     * @return 服务实例
     */
    protected abstract TransferDataService getTransferDataService();

    /**
     * 写数据入文件服务
     * @return 服务实例
     */
    protected abstract WriteDataService getWriteDataService();


    @Override
    public AsyncQueryDataIterator<? extends AsyncQueryDataPageResult> queryExportData(ExportTaskTemplate exportTaskTemplate) throws ServiceException{
        // The returned iterator yields the pages that the caller stores on the template before
        // processing each one.
        return getAsyncQueryDataservice().asyncQueryData(exportTaskTemplate);
    }


    @Override
    public void processExportData(ExportTaskTemplate exportTaskTemplate) throws ServiceException{
        // Only this service is null-checked; the query and write services are used directly.
        TransferDataService transferDataService = getTransferDataService();
        if (transferDataService == null){
            LOGGER.error("[ERROR] transferDataService is null ,processExportData failed");
            throw new ServiceException("transferDataService is null");
        }
        // Rebuilds the template's writing data from the current page, so the rows read below
        // always belong to that page.
        transferDataService.transferSequence(exportTaskTemplate);

        List<ExportHeader> exportHeaders = exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders();
        List<List<ExportDataColumn>> exportDatas = exportTaskTemplate.getWritingDataModel().getExportDatas();

        //按字段遍历处理
        for (int i=0; i<exportHeaders.size(); i++){
            // The handler is looked up once per header column, not once per cell.
            FieldHandleService fieldHandleService = transferDataService.getFiledHandleService(exportHeaders.get(i).getFieldHandleBean());
            if (fieldHandleService == null){
                LOGGER.error("[ERROR] fieldHandleService is null ,processExportData failed");
                throw new ServiceException("fieldHandleService is null");
            }
            for (List<ExportDataColumn> exportDataColumns : exportDatas){
                // The handler's return value is discarded, so handlers have to change the column
                // object in place.
                fieldHandleService.handle(exportHeaders.get(i), exportDataColumns.get(i));
            }
        }
    }

    @Override
    public void writeHeader(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException{
        // Header validation and formatting happen inside the write service.
        getWriteDataService().writeHeader(exportTaskTemplate, exportWriter);
    }

    @Override
    public void writeContent(ExportTaskTemplate exportTaskTemplate, ExportWriter exportWriter) throws ServiceException{
        getWriteDataService().writeContent(exportTaskTemplate, exportWriter);
    }



}
