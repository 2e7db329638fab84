/*
 * Fixed values for filling alarm fields: numeric event and clear types, managed object class,
 * origin system name and id, native ME identifier, ME instance id, a dotted key and a group id.
 */
package com.misara.mbbcbb.alarm.model;

/**
 * 告警参数映射
 */
public interface CloudsopAlarmFieldContants {

    /**
     * 告警类别
     */
    int EVENT_TYPE = 4;
    /**
     * 新告警[值:1]
     */
    int NEW_ALARM_CLEAR_TYPE = 1;
    /**
     * 告警管理对象
     */
    String MOC = "OS";

    /**
     * 告警上报系统
     */
    String ORIGIN_SYSTEM = "NCE-Analyzer";
    /**
     * 上报系统ID固定值为0
     */
    String ORIGINSY_SYSTEM_ID = "0";

    /**
     * 告警ME标识
     */
    String NATIVE_MEDN = "127.0.0.1";

    /**
     * 告警所在Me实例ID
     */
    String ANALYZER_RES_INS_ID = "8a083c74-e6fa-4925-a7d9-023c53d6895b";

    String ANALYZER = "alarm.me.name";

    String MISARA_ALARMGROOUPID = "268382464";
}
