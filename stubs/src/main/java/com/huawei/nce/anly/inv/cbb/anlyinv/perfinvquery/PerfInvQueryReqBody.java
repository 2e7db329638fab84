package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the inventory query library's request: the URL to POST to and the JSON request body.
 */
@Getter
@AllArgsConstructor
public class PerfInvQueryReqBody {
    private final String url;

    private final Map<String, Object> request;
}
