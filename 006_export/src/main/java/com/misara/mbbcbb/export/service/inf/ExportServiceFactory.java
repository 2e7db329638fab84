package com.misara.mbbcbb.export.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.export.setting.ExportType;

/**
 * 自定义扩展接口业务实现类的初始化工厂
 */
public interface ExportServiceFactory {
    /**
     * 导出任务前处理
     * @param businessType
     * @return
     * @throws ServiceException
     */
    PreHandleExportTaskService createPreHandleExportTaskService(ExportType.BusinessType businessType)
            throws ServiceException;

    /**
     * 生成文件
     * @param businessType
     * @return
     * @throws ServiceException
     */
    GenerateFileService createGenerateFileService(ExportType.BusinessType businessType) throws ServiceException;

    /**
     * 生成压缩文件
     * @param compressType
     * @return
     * @throws ServiceException
     */
    CompressFileService createCompressFileService(ExportType.CompressFileType compressType) throws ServiceException;

    /**
     * 推送服务
     * @param publishType
     * @return
     * @throws ServiceException
     */
    PublishFileService createPublishFileService(ExportType.PublishType publishType) throws ServiceException;
}
