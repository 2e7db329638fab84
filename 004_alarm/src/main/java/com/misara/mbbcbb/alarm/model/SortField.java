/*
 * Names one field to sort by, with its ascending or descending order.
 */
package com.misara.mbbcbb.alarm.model;

import lombok.Data;

@Data
public class SortField {

    private String field;

    private SortOrder order;

}
