package com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inventory query library's query builder (v3): from a resource type, select columns, where an
 * expression over named filters, take a page size and skip to a page number (0 first). queryInventory and
 * queryLink build the request for the inventory query service (POST /rest/perfinvolapanlyservice/v3/inventory
 * and .../v3/relation) and hand it to the caller's transport, whose ServiceException they pass on.
 */
public class PerfInvQueryService {
    /** Posts one request and returns its page. */
    public interface Transport {
        PerfInvQueryResponse apply(PerfInvQueryReqBody body) throws ServiceException;
    }

    private static final String URL = "/rest/perfinvolapanlyservice/v3/";

    private final Map<String, Object> request = new LinkedHashMap<>();

    public PerfInvQueryService from(String resType) {
        request.put("resType", resType);
        return this;
    }

    public PerfInvQueryService select(String columns) {
        request.put("select", columns == null || columns.isEmpty() ? List.of() : Arrays.asList(columns.split(",")));
        return this;
    }

    public PerfInvQueryService where(String relation, List<PerfInvFilterBody> filters) {
        request.put("where", relation);
        request.put("filters", filters);
        return this;
    }

    public PerfInvQueryService take(int pageSize) {
        request.put("take", pageSize);
        return this;
    }

    public PerfInvQueryService skip(int pageNo) {
        request.put("skip", pageNo);
        return this;
    }

    public PerfInvQueryResponse queryInventory(Transport transport) throws ServiceException {
        return transport.apply(new PerfInvQueryReqBody(URL + "inventory", new LinkedHashMap<>(request)));
    }

    public PerfInvQueryResponse queryLink(Transport transport) throws ServiceException {
        return transport.apply(new PerfInvQueryReqBody(URL + "relation", new LinkedHashMap<>(request)));
    }
}
