/*
 * Plain Lombok bean in which each sort entry is a string map rather than a typed field object.
 */
package com.misara.mbbcbb.alarm.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 告警csn查询请求：页大小、过滤条件及排序字段
 */
@Data
public class CloudsopAlarmQueryParam {

    private int size;

    private CloudsopAlarmQueryCondition query;

    private List<Map<String, String>> sort;

}
