package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import java.util.List;

import lombok.Data;

/**
 * One filter: an alarm field, an operator and the values it is compared with.
 */
@Data
public class QFilterElement {
    private String field;
    private String operator;
    private List<String> values;
}
