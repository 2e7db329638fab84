/*
 * Exercises the south API against a local platform server seeded from ../stubs/seed, covering
 * controller queries, forwarding through the connector, response checks and the choice of
 * performance data source. The server starts once on a free port before all tests. Its address is
 * published through the platform.rest.url system property for the services under test to call, so
 * the property must be set before any service call. The forward test decodes each connector echo
 * into a map and compares method, url, native id and payload for each call.
 */
package com.misara.mbbcbb.southapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.southapi.forward.model.ForwardRequest;
import com.misara.mbbcbb.southapi.forward.model.ForwardResponse;
import com.misara.mbbcbb.southapi.forward.service.RestForwardProxy;
import com.misara.mbbcbb.southapi.forward.utils.ForwardResponseUtil;
import com.misara.mbbcbb.southapi.qry.model.PerfDataSourceType;
import com.misara.mbbcbb.southapi.qry.model.SystemInstance;
import com.misara.mbbcbb.southapi.qry.service.ControllerQryService;
import com.misara.mbbcbb.southapi.qry.utils.PerfDataSourceTypeUtils;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class SouthApiTest {
    /**
     * Converter handed to ForwardResponseUtil.parseMsgBody so message bodies decode through
     * JsonUtil.fromJson into the requested class, here a raw Map.
     */
    private static final ForwardResponseUtil.ConvertOperation TO_MAP = JsonUtil::fromJson;

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server
        // address on the next line.
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        // Stops with zero delay; the property set in start is left in place.
        server.stop(0);
    }

    @Test
    void queriesControllers() throws ServiceException {
        List<SystemInstance> all = ControllerQryService.qryAllController();
        assertEquals(4, all.size());
        // The key passed to qryController need not equal the native id returned: key 100 resolves
        // to native id ctrl-ip-201.
        assertEquals("AC-WAN", ControllerQryService.qryController("202").getProductName());
        SystemInstance byName = ControllerQryService.qryController("100");
        assertEquals("ctrl-ip-201", byName.getNativeId());
        assertEquals("V100R019C10", byName.getVersion());
        // Unknown keys raise ServiceException rather than returning null, both by key and by
        // system name.
        assertThrows(ServiceException.class, () -> ControllerQryService.qryController("999"));
        assertThrows(ServiceException.class, () -> ControllerQryService.qryControllerBySysName("no-such-product"));
    }

    @Test
    void forwardsEachMethodThroughTheConnector() throws ServiceException {
        // One request object is reused for the first three calls; the delete sends an empty
        // ForwardRequest, whose payload comes back as null in the echo.
        ForwardRequest request = new ForwardRequest("{\"a\":1}");
        List<ForwardResponse> responses = List.of(RestForwardProxy.get("202", "/restconf/x", request),
                RestForwardProxy.post("202", "/restconf/x", request), RestForwardProxy.put("100", "/y", request),
                RestForwardProxy.delete("100", "/y", new ForwardRequest()));
        // Each expected line is method, url, the native id the connector was addressed with, and
        // the echoed payload; key 202 maps to ctrl-wan-202 and key 100 to ctrl-ip-201.
        List<String> expected = List.of("GET /restconf/x ctrl-wan-202 {\"a\":1}",
                "POST /restconf/x ctrl-wan-202 {\"a\":1}", "PUT /y ctrl-ip-201 {\"a\":1}", "DELETE /y ctrl-ip-201 null");
        for (int i = 0; i < responses.size(); i++) {
            ForwardResponse response = responses.get(i);
            assertTrue(ForwardResponseUtil.isSuccessMsg(response));
            Map<?, ?> body = ForwardResponseUtil.parseMsgBody(response, TO_MAP, Map.class);
            assertEquals(expected.get(i), body.get("method") + " " + body.get("url") + " " + body.get("nativeId")
                    + " " + body.get("payload"));
            // The connector's response headers reach getRespHeaders and are found under the
            // lowercase name content-type.
            assertTrue(response.getRespHeaders().containsKey("content-type"));
        }
    }

    @Test
    void forwardRejectsBadInputAndFailedAnswers() {
        // An empty url and an unknown controller key both fail with ServiceException.
        assertThrows(ServiceException.class, () -> RestForwardProxy.get("202", "", new ForwardRequest()));
        assertThrows(ServiceException.class, () -> RestForwardProxy.get("999", "/x", new ForwardRequest()));
        ForwardResponse redirect = new ForwardResponse();
        // A 302 return code counts as not successful, and parseMsgBody refuses to decode such a
        // response instead of returning its body.
        redirect.setRet(302);
        redirect.setMsg("{}");
        assertFalse(ForwardResponseUtil.isSuccessMsg(redirect));
        assertThrows(ServiceException.class, () -> ForwardResponseUtil.parseMsgBody(redirect, TO_MAP, Map.class));
    }

    @Test
    void choosesPerfDataSourceType() throws ServiceException {
        // The data source type depends on the controller: 203 gives PMS_TEXT_NBI, 201 gives KAFKA
        // and 204 gives null.
        assertEquals(PerfDataSourceType.PMS_TEXT_NBI,
                PerfDataSourceTypeUtils.getDataType(ControllerQryService.qryController("203")));
        assertEquals(PerfDataSourceType.KAFKA,
                PerfDataSourceTypeUtils.getDataType(ControllerQryService.qryController("201")));
        assertNull(PerfDataSourceTypeUtils.getDataType(ControllerQryService.qryController("204")));
        // The string overload of getDataType takes another path: given 203 directly it answers
        // KAFKA, unlike the lookup of controller 203 above.
        assertEquals(PerfDataSourceType.KAFKA, PerfDataSourceTypeUtils.getDataType("203"));
    }
}
