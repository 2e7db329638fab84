/*
 * Runs a generic export pipeline off the caller's thread. export first trims the temp folder named
 * by getTempFilePath when it holds many large files, then queues doExport on this instance's
 * executor. doExport validates the template, then asks the factory for the business type's
 * services in a fixed order: pre-handle, mark the record DOING, generate the file, optionally
 * compress and publish, and mark it SUCCESS. Subclasses supply the factory and the status updater.
 * The task record inside the template is the state shared with them, stored at each status change.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.mbbcbb.export.model.ExportTaskRecord;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.service.inf.CommonExportService;
import com.misara.mbbcbb.export.service.inf.ExportServiceFactory;
import com.misara.mbbcbb.export.service.inf.UpdateExportTaskStatusService;
import com.misara.mbbcbb.export.setting.ExportStatus;
import com.misara.mbbcbb.export.setting.ExportType;
import com.misara.mbbcbb.task.threadpool.AsyncExecutorFactory;

import java.io.File;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 抽象通用导出服务方法.
 * 用来将通用的导出流程抽象封装
 *
 */
public abstract class AbstractCommonExportService implements CommonExportService {

    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractCommonExportService.class);

    /*最大文件容量*/
    private static final long MAX_SIZE_LIMIT = 500L * 1024L * 1024L;
    /*单位基数*/
    private static final int K_UNIT = 1024;

    /*文件数量超过时开始清理*/
    private static final int AUTO_CLEAN_NUM = 500;

    /*文件清理时间阈值,仅清理五分钟之前的*/
    private static final long AUTO_CLEAN_TIME_THRESHOLD = 5L * 60L * 1000L;

    /**
     * One executor per service instance. export returns once the task is queued, and a
     * ServiceException or runtime exception is recorded in the task record rather than thrown to
     * the caller.
     */
    private final ThreadPoolTaskExecutor commonAsyncTaskExecutor = AsyncExecutorFactory.createExecutor();

    /**
     * 获取临时文件路径。
     * @return String
     */
    @Override
    public String getTempFilePath() {
        // The folder sits under the system var path, e.g. "<varPath>/commonExport". Generation,
        // compression and auto-clean all use this same location.
        StringBuilder sb = new StringBuilder(SysEnvironment.getVarPath()).append(File.separator);
        sb.append("commonExport");
        return sb.toString();
    }

    /**
     * 异步发起导出任务.
     * @param exportTaskTemplate exportTaskTemplate
     * @throws ServiceException ServiceException
     */
    @Override
    public void export(ExportTaskTemplate exportTaskTemplate) throws ServiceException {
        //check temp path dir size
        checkDirSizeOverLimit();
        // Cleanup runs synchronously on the caller's thread before queuing, so a large folder
        // delays the return. The returned future is dropped; results are seen only through the
        // task record.
        commonAsyncTaskExecutor.submit(()-> doExport(exportTaskTemplate));
    }

    /**
     * 开始导出，加入可能出现的异常处理
     * @param exportTaskTemplate exportTaskTemplate
     */
    private void doExport(ExportTaskTemplate exportTaskTemplate){
        // Invalid templates only log and return; no status update is written, because there may be
        // no record to update.
        if (exportTaskTemplate == null || exportTaskTemplate.getExportBusinessType() == null ||
            exportTaskTemplate.getExportFileType() == null) {
            LOGGER.error("[ERROR] doExport invalid exportTemplate");
            return;
        }
        if (null == exportTaskTemplate.getExportTaskRecord()) {
            LOGGER.error("[ERROR] doExport invalid export taskRecord");
            return;
        }

        File exportFile;
        UpdateExportTaskStatusService updateExportTaskStatusService = getUpdateExportTaskStatusService();
        ExportTaskRecord exportTaskRecord = exportTaskTemplate.getExportTaskRecord();
        try {
            ExportType.BusinessType businessType = exportTaskTemplate.getExportBusinessType();
            // Pre-handling runs before the record is marked DOING, so a failure there goes
            // straight to FAILURE without a start time being set.
            ExportServiceFactory exportServiceFactory = getExportServiceFactory();
            //preHandle
            exportServiceFactory.createPreHandleExportTaskService(businessType).
                preHandle(exportTaskTemplate);
            LOGGER.warn("[CommonInfo]: begin export. taskRecordId {},exportTemplate is {}",exportTaskRecord.getId(),
                JsonUtil.toJson(exportTaskTemplate));
            exportTaskRecord.setStatus(ExportStatus.DOING);
            exportTaskRecord.setStartTime(System.currentTimeMillis());
            updateExportTaskStatusService.updateExportStatus(exportTaskRecord);

            //generateFile
            LOGGER.warn("[CommonInfo] begin to generate file.");
            // The generator writes into the temp folder and returns the file that the later steps
            // act on.
            exportFile = exportServiceFactory.createGenerateFileService(businessType).
                generateFile(exportTaskTemplate, getTempFilePath());

            //compress
            if (exportTaskTemplate.getCompressFileType()!= null) {
                // The compressed file takes the generated name plus the compress type's postfix in
                // the same folder; exportFile is then switched to it, so publishing and the record
                // use the compressed file.
                File compressFile =  FileUtils.getFile(getTempFilePath(), exportFile.getName() +
                    exportTaskTemplate.getCompressFileType().getPostfix());
                exportServiceFactory.createCompressFileService(exportTaskTemplate.getCompressFileType()).
                    compress(exportFile, compressFile);
                exportFile = compressFile;
            }

            //publish
            if (exportTaskTemplate.getPublishTaskTemplate()!= null &&
                exportTaskTemplate.getPublishTaskTemplate().getPublishType() != null) {
                exportServiceFactory.createPublishFileService(
                    exportTaskTemplate.getPublishTaskTemplate().getPublishType()).publish(exportFile);
            }

            // The record's file name is the final file's name, which is the compressed one when
            // compression ran.
            exportTaskRecord.setEndTime(System.currentTimeMillis());
            exportTaskRecord.setFileName(exportFile.getName());
            exportTaskRecord.setStatus(ExportStatus.SUCCESS);
            updateExportTaskStatusService.updateExportStatus(exportTaskRecord);
            LOGGER.warn("[Commoninfo]: finish export. taskRecordId is {}", exportTaskRecord.getId());
        } catch (ServiceException | RuntimeException e) {
            LOGGER.error("export failed {}", e);
            // The start time set earlier, if any, is kept, so a failed record shows both when work
            // began and when it stopped.
            exportTaskRecord.setEndTime(System.currentTimeMillis());
            exportTaskRecord.setStatus(ExportStatus.FAILURE);
            updateExportTaskStatusService.updateExportStatus(exportTaskRecord);
        }
    }

    public abstract ExportServiceFactory getExportServiceFactory() throws ServiceException;

    public abstract UpdateExportTaskStatusService getUpdateExportTaskStatusService();

    private void checkDirSizeOverLimit() {
        File mngDir = new File(getTempFilePath());
        if (!mngDir.exists() || Objects.isNull(mngDir)) {
            return;
        }
        File[] children = mngDir.listFiles();
        if (Objects.isNull(children)) {
            return;
        }
        // Size is summed only once the folder holds at least 500 entries, so 499 entries are never
        // cleaned however large they are.
        if (children.length < AUTO_CLEAN_NUM) {
            return;
        }

        //sum总大小
        long size = Stream.of(children)
            .filter(File::exists)
            .mapToLong(FileUtils::sizeOf)
            .sum();

        LOGGER.warn("total file size is : {}, max_size is : {}", size, MAX_SIZE_LIMIT);
        //大小超过上限则清理
        if (size > MAX_SIZE_LIMIT) {
            // The limit is 524,288,000 bytes (500 MiB). The logged megabytes use integer division,
            // so 629,145,600 bytes logs as 600.
            LOGGER.warn("Current size = {}mb is over limit , begin to clean", size / K_UNIT / K_UNIT);
            doClean(children);
        }
    }

    private void doClean(File[] children) {
        // Only entries older than five minutes are deleted, so exports still being written survive
        // and the folder may stay above the limit after cleaning.
        long cleanFileTime = System.currentTimeMillis() - AUTO_CLEAN_TIME_THRESHOLD;
        Stream.of(children)
            .filter(file -> FileUtils.isFileOlder(file, cleanFileTime))
            .forEach(FileUtils::deleteQuietly);
    }

}
