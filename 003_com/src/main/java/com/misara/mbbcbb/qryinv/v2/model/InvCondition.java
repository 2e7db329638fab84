package com.misara.mbbcbb.qryinv.v2.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

/**
 * One property condition of a filter, referred to by its id in the filter's criteria.
 */
@Data
@ToString
public class InvCondition {
    private String id;
    private String resSpecID;
    private String invProperty;
    private String operator;
    private List<String> values = new ArrayList<>();
}
