/*
 * Holds the relative REST paths of the fault service that the alarm service classes call. Fields
 * of an interface are implicitly public, static and final. The suggestion path is a String.format
 * template whose three %s slots are filled in order.
 */
package com.misara.mbbcbb.qryalarm.setting;

public interface UrlDefine {

    /**
     * 查询当前告警
     */
    String QRY_CURRENT_ALARM_URL = "/rest/fault/v1/current-alarms/csns";

    /**
     * 查询当前告警详情
     */
    String QRY_ALARM_DETAIL_URL = "/rest/fault/v1/current-alarms";

    /**
     * 查询告警原因和修复措施
     */
    String QRY_ALARM_SUGGESTION_URL = "/rest/fault/v1/alarm-reasons/detail/%s/%s/%s";

    /**
     * 上报告警
     */
    String REPORT_ALARM_URL = "/rest/fault/v1/alarms";

    /**
     * 查询告警日志
     */
    String QRY_ALARM_LOGS_URL = "/rest/fault/v1/alarm-logs/csns";

    /**
     * 查询告警日志详情
     */
    String QRY_ALARM_LOS_DETAIL = "/rest/fault/v1/alarm-logs";

    /**
     * 告警定义上报
     */
    String URL_ALARMS_DEFINITIONS = "/rest/fault/v1/alarm-definitions";

}
