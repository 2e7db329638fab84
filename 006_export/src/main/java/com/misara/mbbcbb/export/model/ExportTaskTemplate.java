/*
 * Carries everything one export run needs and is passed whole through the pipeline, so each stage
 * reads its inputs here and some stages write results back. AbstractCommonExportService.doExport
 * reads the record, the business, file and compress types and the publish settings.
 * AbstractCsvFileBuilder reads the file type and stores each fetched page here before processing
 * it. The user, report template, query condition, writing model and business model are only held
 * here and exposed through getters and setters; the shown code neither reads nor writes them.
 */
package com.misara.mbbcbb.export.model;

import com.huawei.utraffic.mbbcbb.export.model.BussinessModel;
import com.huawei.utraffic.mbbcbb.export.model.UserInfo;
import com.misara.mbbcbb.export.setting.ExportType;

/**
 * 导出任务模板.
 * 包含导出模板文件所需要使用的任务信息以及其他信息
 * <p>当业务需要新增一些参数时，请在此类中添加对应属性</p>
 * 
 */
public class ExportTaskTemplate {

    private UserInfo userInfo;

    /**
     * Must be non-null for doExport to run. Its status, start and end times and file name are set
     * during the export and written back through the status service.
     */
    private ExportTaskRecord exportTaskRecord;

    /**
     * Required by doExport. Its postfix is appended to the temp name to form the generated file's
     * name in the CSV builder.
     */
    private ExportType.OriginalFileType exportFileType;

    /**
     * Required by doExport. It picks the pre-handle and generate-file services from the factory.
     */
    private ExportType.BusinessType exportBusinessType;

    /**
     * Optional; null skips compression, otherwise its postfix names the compressed file.
     */
    private ExportType.CompressFileType compressFileType;

    private ExportReportTemplate exportReportTemplate;

    private Object queryCondition;

    /**
     * Overwritten with each page while the CSV builder iterates, so it holds only the latest page.
     */
    private AsyncQueryDataPageResult asyncQueryDataPageResult;

    private WritingDataModel writingDataModel;

    /**
     * Optional; publishing runs only when this and its publish type are both non-null.
     */
    private PublishTaskTemplate publishTaskTemplate;

    private BussinessModel bussinessModel;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setExportTaskRecord(ExportTaskRecord exportTaskRecord) {
        this.exportTaskRecord = exportTaskRecord;
    }

    public void setExportFileType(ExportType.OriginalFileType exportFileType) {
        this.exportFileType = exportFileType;
    }

    public void setExportBusinessType(ExportType.BusinessType exportBusinessType) {
        this.exportBusinessType = exportBusinessType;
    }

    public void setCompressFileType(ExportType.CompressFileType compressFileType) {
        this.compressFileType = compressFileType;
    }

    public void setExportReportTemplate(ExportReportTemplate exportReportTemplate) {
        this.exportReportTemplate = exportReportTemplate;
    }

    public void setQueryCondition(Object queryCondition) {
        this.queryCondition = queryCondition;
    }

    public void setAsyncQueryDataPageResult(AsyncQueryDataPageResult asyncQueryDataPageResult) {
        this.asyncQueryDataPageResult = asyncQueryDataPageResult;
    }

    public void setWritingDataModel(WritingDataModel writingDataModel) {
        this.writingDataModel = writingDataModel;
    }

    public void setPublishTaskTemplate(PublishTaskTemplate publishTaskTemplate) {
        this.publishTaskTemplate = publishTaskTemplate;
    }

    public void setBussinessModel(BussinessModel bussinessModel) {
        this.bussinessModel = bussinessModel;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ExportTaskRecord getExportTaskRecord() {
        return exportTaskRecord;
    }

    public ExportType.OriginalFileType getExportFileType() {
        return exportFileType;
    }

    public ExportType.BusinessType getExportBusinessType() {
        return exportBusinessType;
    }

    public ExportType.CompressFileType getCompressFileType() {
        return compressFileType;
    }

    public ExportReportTemplate getExportReportTemplate() {
        return exportReportTemplate;
    }

    public Object getQueryCondition() {
        return queryCondition;
    }

    public AsyncQueryDataPageResult getAsyncQueryDataPageResult() {
        return asyncQueryDataPageResult;
    }

    public WritingDataModel getWritingDataModel() {
        return writingDataModel;
    }

    public PublishTaskTemplate getPublishTaskTemplate() {
        return publishTaskTemplate;
    }

    public BussinessModel getBussinessModel() {
        return bussinessModel;
    }
}
