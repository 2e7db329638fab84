package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import java.util.List;

import lombok.Data;

/**
 * The filters of a query and the expression ("and" or "or") that joins them.
 */
@Data
public class QueryContext {
    private String expression;
    private List<QFilterElement> filters;
}
