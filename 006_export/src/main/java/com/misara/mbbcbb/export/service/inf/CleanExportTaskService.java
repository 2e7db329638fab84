/*
 * Contract for removing export task records chosen by an end time value.
 */
package com.misara.mbbcbb.export.service.inf;

public interface CleanExportTaskService {
    void cleanTaskRecordByEndTime(long endTime);
}
