package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Stand-in for the inventory query library's reply of one page: inventories by key, relation rows, the mark of
 * the next page ("" on the last) and the page size. Starts empty.
 */
@Data
public class PerfInvQueryResponse {
    private Map<String, Map<String, Object>> invdata = new HashMap<>();

    private Collection<Map<String, Object>> relData = new ArrayList<>();

    private String mark = "";

    private int pageSize;
}
