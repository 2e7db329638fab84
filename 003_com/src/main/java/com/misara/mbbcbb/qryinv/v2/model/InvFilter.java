/*
 * Lombok-generated accessors carry a filter's criteria string and two condition lists, each
 * starting empty rather than null.
 */
package com.misara.mbbcbb.qryinv.v2.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InvFilter {
    private String criteria;
    private List<InvCondition> propCondList = new ArrayList<>();
    private List<InvCondition> dependantCondList = new ArrayList<>();
}
