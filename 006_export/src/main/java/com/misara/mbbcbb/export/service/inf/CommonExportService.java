/*
 * Entry contract for running an export from a task template, with a default folder for temporary
 * export files.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;

import java.io.File;

/**
 * 导出接口
 */
public interface CommonExportService {
    /**
     * 最外层业务接口 ，根据exportTaskTemplate 导出文件
     * @param exportTaskTemplate
     * @throws ServiceException
     */
    void export(ExportTaskTemplate exportTaskTemplate) throws ServiceException;

    /**
     * getTempFilePath
     * @return
     */
    default String getTempFilePath() {
        // Joins SysEnvironment's var path and a commonExport folder with the platform separator,
        // so a var path of /x gives /x/commonExport on Unix.
        return SysEnvironment.getVarPath() + File.separator + "commonExport";
    };
}
