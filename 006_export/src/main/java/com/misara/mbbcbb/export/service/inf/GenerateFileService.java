package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;

import java.io.File;

/**
 * 生成文件接口
 */
public interface GenerateFileService {
    /**
     * Builds the export file for the template under the given temp directory path.
     */
    File generateFile(ExportTaskTemplate exportTaskTemplate, String tmpFilePath) throws ServiceException;
}
