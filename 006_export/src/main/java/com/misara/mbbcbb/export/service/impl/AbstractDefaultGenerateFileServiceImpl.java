/*
 * Builds the temporary export directory for one export task and hands it to a format-specific
 * builder that fills it with files. generateFile first derives a directory name from the report
 * name plus a 17-digit millisecond time stamp, creates that directory under the given temp path,
 * writes the name back into the template's report name, and then asks the subclass's
 * getExportFileBuilder for a builder matching the task's file type. Sub-health tasks whose report
 * id is one of two fixed ids also get the business begin and end times in the name.
 */
package com.misara.mbbcbb.export.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.utraffic.mbbcbb.export.model.BussinessEnum;
import com.huawei.utraffic.mbbcbb.export.model.BussinessModel;
import com.misara.mbbcbb.export.model.ExportTaskTemplate;
import com.misara.mbbcbb.export.service.inf.ExportFileBuilder;
import com.misara.mbbcbb.export.service.inf.GenerateFileService;
import com.misara.mbbcbb.export.setting.ExportType;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 默认的生成文件抽象服务
 */
public abstract class AbstractDefaultGenerateFileServiceImpl implements GenerateFileService {
    /**
     * 日志实例
     */
    private static final Logger LOGGER = OssLogFactory.getLogger(AbstractDefaultGenerateFileServiceImpl.class);

    /**
     * Pattern of 4+2+2+2+2+2+3 = 17 digits, used both for the time stamp and for the sub-health
     * begin and end times.
     */
    private static final String TIME_STAMP_FORMAT = "yyyyMMddHHmmssSSS";

    private static final String FILE_NAME_SEPERATOR = "_";

    private static final String SUBHEALTH_INTERRUPT_LOW_REPORTID = "91c31ef814fe48fdb63c33b1cf2d8ed2";
    private static final String SUBHEALTH_INTERRUPT_ALL_REPORTID = "da07dc39a3d74cfa9f28ae3c8a85a0b0";
    private static final String SYMBOL_LEFT_PARENTHESIS = "(";
    private static final String SYMBOL_RIGHT_PARENTHESIS = ")";
    private static final String SYMBOL_HYPHEN = "-";

    @Override
    public File generateFile(ExportTaskTemplate exportTaskTemplate, String tmpFilePath) throws ServiceException {

        // The name is fixed before the directory exists and is reused as the report name, so
        // everything built later shares it.
        String exportFileDirName = getTempExportFileName(exportTaskTemplate);
        File exportTempFile = FileUtils.getFile(tmpFilePath, exportFileDirName);
        // mkdirs returns false when the directory already exists as well as when creation fails,
        // so two tasks resolving to the same name in the same millisecond end in the exception
        // below.
        if (null != exportTempFile && exportTempFile.mkdirs()) {

            // 将exportFileDirName设置到模板的reportName中
            exportTaskTemplate.getExportReportTemplate().setReportName(exportFileDirName);
            // The builder receives the freshly created directory and returns the File that
            // generateFile passes back to its caller.
            ExportFileBuilder exportFileBuilder = getExportFileBuilder(exportTaskTemplate.getExportFileType());
            exportTempFile = exportFileBuilder.buildFiles(exportTaskTemplate, exportTempFile);

        }else{
            LOGGER.error("[ERROR] create temp file failed");
            throw new ServiceException("create temp file failed");
        }

        return exportTempFile;
    }

    /**
     * 获取导出文件的临时文件名
     * @param exportTaskTemplate 导出任务实体
     * @return 导出文件名称
     */
    private String getTempExportFileName(ExportTaskTemplate exportTaskTemplate) {

        String reportName = exportTaskTemplate.getExportReportTemplate().getReportName();

        // 时间戳
        String timeStamp = getCurrentTimeStamp();
        String exportFileName;

        // subHealth的处理
        BussinessModel bussinessModel = exportTaskTemplate.getBussinessModel();
        // Once a business model is present, its enum must be non-null; enums are compared by name
        // rather than by identity.
        if (Objects.nonNull(bussinessModel) &&
            bussinessModel.getBussinessEnum().getName().equals(BussinessEnum.SUB_HEALTH.getName())) {
            exportFileName = handleSubhealthFileName(exportTaskTemplate, bussinessModel, reportName, timeStamp);
        } else {
            // Plain form, e.g. report name "Traffic" becomes "Traffic_" followed by the 17-digit
            // stamp.
            exportFileName = String.join(FILE_NAME_SEPERATOR, reportName, timeStamp);
        }

        return exportFileName;
    }

    /**
     * 亚健康报表文件命名处理
     * @param exportTaskTemplate model
     * @param bussinessModel model
     * @param reportName report name
     * @param timeStamp timestamp
     * @return 处理后的文件名
     */
    private String handleSubhealthFileName(ExportTaskTemplate exportTaskTemplate,
                                           BussinessModel bussinessModel, String reportName, String timeStamp) {

        String exportFileName;

        // Only these two report ids get the time range in the name; any other sub-health report
        // falls back to the plain underscore form.
        if (SUBHEALTH_INTERRUPT_ALL_REPORTID.equals(exportTaskTemplate.getExportReportTemplate().getReportId()) ||
            SUBHEALTH_INTERRUPT_LOW_REPORTID.equals(exportTaskTemplate.getExportReportTemplate().getReportId())) {
            String beginTime = FastDateFormat.getInstance(TIME_STAMP_FORMAT).format(bussinessModel.getBeginTime());
            String endTime = FastDateFormat.getInstance(TIME_STAMP_FORMAT).format(bussinessModel.getEndTime());

            // No separator comes before the trailing stamp, e.g. "R(" + begin + "-" + end + ")" +
            // stamp, where each time is 17 digits.
            exportFileName = reportName + SYMBOL_LEFT_PARENTHESIS + beginTime + SYMBOL_HYPHEN + endTime + SYMBOL_RIGHT_PARENTHESIS + timeStamp;
        } else {
            exportFileName = String.join(FILE_NAME_SEPERATOR, reportName, timeStamp);
        }

        return exportFileName;
    }


    /**
     * 获取当前时间的时间（毫秒级）
     * @return 当前时间戳
     */
    private String getCurrentTimeStamp() {
        // FastDateFormat instances are thread-safe, so the cached formatter can be shared across
        // concurrent exports.
        return FastDateFormat.getInstance(TIME_STAMP_FORMAT).format(new Date());
    }


    /**
     * 具体导出服务实现方法中，返回的导出文件构建器
     * @param exportFileType 类型
     * @return 导出文件构建器
     */
    protected abstract ExportFileBuilder getExportFileBuilder(ExportType.OriginalFileType exportFileType) throws ServiceException;


}
