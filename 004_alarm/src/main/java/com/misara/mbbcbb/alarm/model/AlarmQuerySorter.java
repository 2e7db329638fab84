/*
 * The list starts empty and mutable, so callers add fields through getSortFields().
 */
package com.misara.mbbcbb.alarm.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 告警查询排序字段，按列表顺序排序
 */
@Data
public class AlarmQuerySorter {
    private List<SortField> sortFields = new ArrayList<>();
}
