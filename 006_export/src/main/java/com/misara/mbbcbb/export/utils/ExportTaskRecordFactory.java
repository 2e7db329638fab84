/*
 * Creates export task records already stamped with a random id, the current time in epoch
 * milliseconds and START status.
 */
package com.misara.mbbcbb.export.utils;

import com.misara.mbbcbb.export.model.ExportTaskRecord;
import com.misara.mbbcbb.export.setting.ExportStatus;

import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 工厂类 用于导出
 *
 */
public final class ExportTaskRecordFactory {

    private ExportTaskRecordFactory() {

    }

    /**
     * 获取ExportTaskRecord实例
     * @return 实例
     */
    public static ExportTaskRecord getExportTaskRecordInstance() {
        ExportTaskRecord exportTaskRecord = new ExportTaskRecord();
        exportTaskRecord.setId(generateUniqueID());
        exportTaskRecord.setCreateTime(System.currentTimeMillis());
        exportTaskRecord.setStatus(ExportStatus.START);
        return exportTaskRecord;
    }

    private static String generateUniqueID() {
        // Hashing a random UUID string with SHA-256 yields a 64-character lowercase hex id.
        return DigestUtils.sha256Hex(UUID.randomUUID().toString());
    }

}
