/*
 * Contract for delivering a finished export file to its storage or destination.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.File;

/**
 * 推送服务，文件存储
 */
public interface PublishFileService {
    void publish(File file) throws ServiceException;
}
