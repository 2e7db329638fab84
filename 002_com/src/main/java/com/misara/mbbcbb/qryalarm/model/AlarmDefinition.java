/*
 * Plain Lombok data holder for an alarm definition: identifiers and origin system type, integer
 * codes for category, event type, severity and clear category, plus the group name, alarm name and
 * description.
 */
package com.misara.mbbcbb.qryalarm.model;

import lombok.Data;

@Data
public class AlarmDefinition{
    /**
     * 告警ID
     */
    private String alarmId;

    /**
     * 告警组ID
     */
    private String alarmGroupId;

    /**
     * 来源系统类型
     */
    private String originSystemType;

    /**
     * 告警类型
     */
    private Integer category;

    /**
     * 事件类型
     */
    private Integer eventType;

    /**
     * 告警组名称
     */
    private String alarmGroupName;

    /**
     * 告警名称
     */
    private String alarmName;

    /**
     * 告警补充说明
     */
    private String description;

    /**
     * 告警级别
     */
    private Integer severity;

    /**
     * 清除告警类型
     */
    private Integer clearCategory;


}
