/*
 * Carries the object, source, action and detail of one operation log entry as Lombok bean
 * properties.
 */
package com.misara.mbbcbb.common.systemlog;

import lombok.Data;

/**
 * LOG参数类. 各字段均为国际化资源的key.
 */
@Data
public class LogParam {
    private String obj;
    private String from;
    private String action;
    private String detail;
}
