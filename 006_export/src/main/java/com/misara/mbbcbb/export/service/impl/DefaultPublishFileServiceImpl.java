/*
 * Accepts a finished export file for publishing, but only logs a warning and leaves the file
 * untouched.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.service.inf.PublishFileService;

import java.io.File;

/**
 * 默认发布服务实现
 */

public class DefaultPublishFileServiceImpl implements PublishFileService {
    /**
     * 日志实例
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(DefaultPublishFileServiceImpl.class);

    @Override
    public void publish(File exportFile) throws ServiceException {

        LOGGER.warn("need do something here.");
    }
}
