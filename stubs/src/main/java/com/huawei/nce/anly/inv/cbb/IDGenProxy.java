package com.huawei.nce.anly.inv.cbb;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inventory library's ID service proxy: maps external ids (exid) to the long ids and uuids of
 * the platform ID service, over REST (POST /rest/utrafficinvidgenservice/v3/ids, .../ids/create, .../ids/uuids).
 * Each map carries exid, longid and uuid.
 */
public final class IDGenProxy {
    private static final String IDS_URL = "/rest/utrafficinvidgenservice/v3/ids";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private IDGenProxy() {
    }

    /**
     * The mappings that exist for these exids; exids without one are left out.
     */
    public static List<Map<String, String>> getIDMapByExids(List<String> exids) throws ServiceException {
        List<Map<String, String>> body = new ArrayList<>(exids.size());
        exids.forEach(exid -> body.add(Map.of("exid", exid)));
        return post(IDS_URL, Map.of("exids", body));
    }

    /**
     * Creates a long id for each {exid, uuid} that has none yet; returns the mappings of all of them.
     */
    public static List<Map<String, String>> createLongidsByExids(List<Map<String, String>> exidUuids)
            throws IOException {
        try {
            return post(IDS_URL + "/create", Map.of("ids", exidUuids));
        } catch (ServiceException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * The mappings of these long ids (each with its uuid).
     */
    public static List<Map<String, String>> getUuidByLongId(List<String> longIds) throws ServiceException {
        return post(IDS_URL + "/uuids", Map.of("longids", longIds));
    }

    private static List<Map<String, String>> post(String url, Object body) throws ServiceException {
        RestfulParametes params = new RestfulParametes();
        params.putHttpContextHeader("Content-Type", "application/json");
        try {
            params.setRawData(MAPPER.writeValueAsString(body));
            RestfulResponse response = RestfulBackendProxy.getRestful().send("POST", url, params, null);
            if (response.getStatus() / 100 != 2) {
                throw new ServiceException("id service answered " + response.getStatus(), response.getStatus());
            }
            Map<String, List<Map<String, String>>> reply = MAPPER.readValue(response.getResponseContent(),
                    new TypeReference<Map<String, List<Map<String, String>>>>() {
                    });
            return reply.getOrDefault("ids", new ArrayList<>());
        } catch (JsonProcessingException e) {
            throw new ServiceException("id service reply unreadable", e);
        }
    }
}
