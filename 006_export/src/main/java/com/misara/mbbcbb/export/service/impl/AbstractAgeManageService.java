/*
 * Periodically clears stale export artifacts in two independent jobs. manageTempFile deletes
 * entries in the subclass's temp folder that are older than one hour. manageTaskRecord asks the
 * subclass's clean service to drop task records that ended more than thirty days ago. Subclasses
 * supply only the folder and the clean service. Each job derives its cutoff from the current time
 * at call time.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.service.inf.AgeManageService;
import com.misara.mbbcbb.export.service.inf.CleanExportTaskService;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;

public abstract class AbstractAgeManageService implements AgeManageService {

    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractAgeManageService.class);

    /**
     * 文件有效期，超过该有效期则会被清理掉(毫秒).
     */
    private static final long TEMP_FILE_MAX_DWELL_TIME = 60L * 60L * 1000L;

    /**
     * 任务记录有效期，超过该有效期则会被清理掉(毫秒).
     */
    private static final long TASK_RECORD_MAX_DWELL_TIME = 30L * 24L * 60L * 60L * 1000L;

    @Override
    public void manageTempFile() throws ServiceException {
        File mngDir = getTempFile();
        // A missing folder is treated as a setup error and thrown, while an empty or unreadable
        // listing simply ends the run.
        if (!mngDir.exists()) {
            LOGGER.error("[ERROR] export manage directory is not exist");
            throw new ServiceException("export manage directory is not exist");
        }
        File[] children = mngDir.listFiles();
        if (children == null) {
            return;
        }

        if (ArrayUtils.isEmpty(children)) {
            return;
        }

        // Entries last modified before this cutoff are removed; 3,600,000 ms is one hour, so a run
        // at 12:00 deletes anything last touched before 11:00.
        long lastModifiedTime = System.currentTimeMillis() - TEMP_FILE_MAX_DWELL_TIME;
        for (File file : children) {
            dealTempFile(file, lastModifiedTime);
        }
    }

    /**
     * 删除超期的文件.
     * 
     * @param file file
     * @param lastModifiedTime lastModifiedTime
     * @throws ServiceException ServiceException
     */
    private void dealTempFile(File file, long lastModifiedTime) throws ServiceException {
        // deleteQuietly removes directories with their contents and swallows delete errors, so one
        // stubborn entry does not stop the loop.
        if (FileUtils.isFileOlder(file, lastModifiedTime)) {
            FileUtils.deleteQuietly(file);
        }
    }

    @Override
    public void manageTaskRecord()throws ServiceException {
        if (getCleanExportTaskService() == null) {
            LOGGER.error("[ERROR] CleanExportTaskService is null,can't clean task Record");
            throw new ServiceException("CleanExportTaskService is null");
        }
        // Thirty days is 2,592,000,000 ms; records whose end time lies before this moment are
        // passed for cleaning.
        long lastEndTime = System.currentTimeMillis() - TASK_RECORD_MAX_DWELL_TIME;
        getCleanExportTaskService().cleanTaskRecordByEndTime(lastEndTime);

    }

    /**
     * 获取需要被管理的临时文件.
     * 
     * @return File
     * @throws ServiceException ServiceException
     */
    protected abstract File getTempFile() throws ServiceException;

    /**
     * 获取需要清理的任务记录
     * @return CleanExportTaskService
     * @throws ServiceException ServiceException
     */
    protected abstract CleanExportTaskService getCleanExportTaskService() throws ServiceException;


}
