/*
 * Carries a log parameter set, a result and a level together; Lombok generates the three-argument
 * constructor used by SystemLogger and rejects null arguments.
 */
package com.misara.mbbcbb.common.systemlog;

import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;

import lombok.Data;
import lombok.NonNull;

/**
 * LOG参数扩展类.
 */
@Data
public class LogParamExt {
    @NonNull private LogParam logParam;
    @NonNull private LogResult result;
    @NonNull private LogLevel logLevel;
}
