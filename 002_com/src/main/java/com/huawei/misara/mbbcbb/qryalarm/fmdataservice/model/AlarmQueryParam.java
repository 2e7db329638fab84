package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Body of the current-alarm and alarm-log csn queries: the filter context and the sort fields.
 */
@Data
public class AlarmQueryParam {
    private QueryContext query;
    /**
     * Starts empty and mutable, so sort fields can be added at once.
     */
    private List<QSortField> sort = new ArrayList<>();
}
