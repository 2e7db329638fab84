/*
 * Converts one page of raw query results into rows of export columns that follow the report
 * template's header order. transferSequence validates the template, maps each export header id to
 * its case-insensitive position in the query header, rejects the page if any export header is
 * unmatched, and then decodes each row's bytes as UTF-8 into a new WritingDataModel stored on the
 * template. Each call replaces the writing data from the previous page.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportDataColumn;
import com.misara.mbbcbb.export.model.ExportHeader;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.model.WritingDataModel;
import com.misara.mbbcbb.export.service.inf.TransferDataService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 默认的数值转换服务实现
 */

public abstract class DefaultTransferDataServiceImpl implements TransferDataService {

    /**
     * 日志实例
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(DefaultTransferDataServiceImpl.class);

    @Override
    public ExportTaskTemplate transferSequence(ExportTaskTemplate exportTaskTemplate) throws ServiceException {

        // 检查参数
        checkExportTaskTemplateForSequence(exportTaskTemplate);

        // 获取导出表头与查询结果表头
        Map<String,Integer> idIndexMap = new HashMap<>(exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders().size());
        // The sequence of this list defines the column sequence of every output row.
        List<ExportHeader> exportHeaders = exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders();
        List<String> dataHeaders = exportTaskTemplate.getAsyncQueryDataPageResult().getAsyncQueryDataResultRsp().getHeader();

        // 计算ExportHeader中Id序号，对应asyncData的序号
        exportHeaders.forEach(exportHeader -> {
            // When several query columns match the same id, the last match wins because put
            // overwrites the earlier index.
            for (int i = 0; i < dataHeaders.size(); i++){
                if (exportHeader.getId().equalsIgnoreCase(dataHeaders.get(i))){
                    idIndexMap.put(exportHeader.getId(), i);
                }
            }
        });

        // 当存在exportHeaders无法匹配的情况，就会出现idIndexMap的长度，不等于exportHeaders的情况
        if (exportHeaders.size() != idIndexMap.size()){
            LOGGER.error("[ERROR] export header can't match the query colums");
            throw new ServiceException("export header can't match the query colums");
        }

        List<List<byte[]>> asyncDatas = exportTaskTemplate.getAsyncQueryDataPageResult().getAsyncQueryDataResultRsp().getDatas();


        // A fresh model is built for every page, so rows from an earlier page are never carried
        // over.
        WritingDataModel writingDataModel = new WritingDataModel();

        // With no data rows the stored model holds no rows, yet the header match above has still
        // been enforced.
        if (CollectionUtils.isNotEmpty(asyncDatas)){
            //数据转换
            asyncDatas.forEach(asyncData ->{
                //处理一个异步数据
                List<ExportDataColumn> exportDataColumns = new ArrayList<>();
                exportHeaders.forEach(exportHeader ->{
                    ExportDataColumn exportDataColumn = new ExportDataColumn();
                    exportDataColumn.setId(exportHeader.getId());
                    // Continuing the example, a row [b0, x0, a0] becomes the columns a="a0",
                    // B="b0".
                    exportDataColumn.setValue(new String(asyncData.get(idIndexMap.get(exportHeader.getId())), StandardCharsets.UTF_8));
                    exportDataColumns.add(exportDataColumn);
                });
                writingDataModel.getExportDatas().add(exportDataColumns);
            });
        }

        exportTaskTemplate.setWritingDataModel(writingDataModel);

        return exportTaskTemplate;
    }

    /**
     * 校验exportTaskTemplate,用于exportTaskTemplate是否可以进行数据转换
     * @param exportTaskTemplate 待检测的实体
     * @throws ServiceException 异常信息
     */
    private void checkExportTaskTemplateForSequence(ExportTaskTemplate exportTaskTemplate) throws ServiceException{
        // 检查exportReportTemplate是否合法
        if ( null == exportTaskTemplate.getExportReportTemplate() ||
                null == exportTaskTemplate.getExportReportTemplate().getReportContent() ||
                CollectionUtils.isEmpty(exportTaskTemplate.getExportReportTemplate().getReportContent().getExportHeaders())){
            LOGGER.error("[ERROR] invalid export report template, transfer sequence failed");
            throw new ServiceException("invalid export report template, transfer sequence failed");
        }

        // 检查asyncQueryDataPageResult是否合法
        if (null == exportTaskTemplate.getAsyncQueryDataPageResult() ||
                null == exportTaskTemplate.getAsyncQueryDataPageResult().getAsyncQueryDataResultRsp() ||
                CollectionUtils.isEmpty(exportTaskTemplate.getAsyncQueryDataPageResult().getAsyncQueryDataResultRsp().getHeader())){
            LOGGER.error("[ERROR] invalid async query page result, transfer sequence failed");
            throw new ServiceException("invalid async query page result, transfer sequence failed");
        }
    }

}
