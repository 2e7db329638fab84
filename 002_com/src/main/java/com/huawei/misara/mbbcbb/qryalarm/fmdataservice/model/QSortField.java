package com.huawei.misara.mbbcbb.qryalarm.fmdataservice.model;

import lombok.Data;

/**
 * One sort field and its order.
 */
@Data
public class QSortField {
    private String field;
    private String order;
}
