/*
 * Contract for writing a compressed form of a source file into a given target file.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.File;

/**
 * 压缩文件接口
 */
public interface CompressFileService {
    void compress(File sourceFile, File newFile) throws ServiceException;
}
