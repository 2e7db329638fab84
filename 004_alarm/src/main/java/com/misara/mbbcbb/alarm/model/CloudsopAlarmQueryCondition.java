/*
 * Query condition that joins its filter maps with express, which defaults to "and".
 */
package com.misara.mbbcbb.alarm.model;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class CloudsopAlarmQueryCondition {

    private String express = "and";

    private List<Map<String, Object>> filters;

}
