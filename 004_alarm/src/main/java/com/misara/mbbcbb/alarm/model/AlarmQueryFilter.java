/*
 * Criteria for an alarm query by id, levels, spec ids, uuids and time; each time bound starts at
 * -1.
 */
package com.misara.mbbcbb.alarm.model;

import java.util.List;

import lombok.Data;

@Data
public class AlarmQueryFilter {

    private String alarmId;

    private List<Integer> alarmLevels;

    private List<String> resSpecIDS;

    private List<String> uuids;

    private long minOccurTime = -1;

    private long maxOccurTime = -1;

    private long minClearTime = -1;

}
