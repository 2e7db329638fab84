/*
 * Declares the two cleanup operations for aged export data: one for temporary files and one for
 * export task records.
 */
package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;

/**
 * 过期文件和导出记录清理管理
 */
public interface AgeManageService {
    /**
     * 临时文件管理
     * @throws ServiceException
     */
    public void manageTempFile() throws ServiceException;
    public void manageTaskRecord()throws ServiceException;
}
