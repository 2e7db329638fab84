/*
 * Mutable Lombok request bean bundling a type, field and ID lists, a sync time, a filter, sort
 * orders and paging values.
 */
package com.misara.mbbcbb.qryinv.v2.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class InvQueryRequest {
    private String resSpecType;
    private List<String> inventoryFields = new ArrayList<String>();
    private long lastSynchTime;
    private List<String> dstIDList = new ArrayList<>();
    private int attrType;
    /**
     * Unlike the lists, filter starts null until it is set.
     */
    private InvFilter filter;
    private List<InvOrder> order = new ArrayList<>();
    private int pageSize;
    private String pageToken;
}
