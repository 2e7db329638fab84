/*
 * Tests the four verbs of SecurityRestfulProxy and the parsing in RestRspUtil against the platform
 * stub server, which the test extends with an echo endpoint that returns the method, raw query,
 * x-test header and body of each request as JSON. The server starts once on a free port before all
 * tests, and its URL is published through the platform.rest.url system property for the code under
 * test. Each test builds its parameters with params and decodes replies into maps, lists or
 * strings. The failure test checks that a 404 reply, a null response and a non-JSON body each
 * raise ServiceException.
 */
package com.misara.mbbcbb.common.resthelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.mbbcbb.common.utils.RestRspUtil;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class SecurityRestfulProxyTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back from the
        // server address on the next line.
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // An echo endpoint of the test's own: what arrived comes back as JSON, as one object or a list.
        server.createContext("/rest/test/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is spliced in unquoted, so a JSON body comes back as a nested object and an
            // empty body as JSON null. Method, query and header are quoted strings, so a missing
            // query or header shows up as the quoted text null.
            String echo = String.format("{\"method\":\"%s\",\"query\":\"%s\",\"header\":\"%s\",\"body\":%s}",
                    exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("x-test"), body.isEmpty() ? "null" : body);
            // A path ending in /list wraps the object in a one-element array, which lets the test
            // exercise getContentList with the same handler.
            byte[] bytes = (exchange.getRequestURI().getPath().endsWith("/list") ? "[" + echo + "]" : echo)
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count makes the reply a fixed-length body instead of a
            // chunked one.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static RestfulParametes params(String body) {
        RestfulParametes params = new RestfulParametes();
        // The space and the ampersand show that values are form-encoded on the way out: the echo
        // reports name=a+b%26c.
        params.put("name", "a b&c");
        params.putHttpContextHeader("x-test", "h1");
        // GET and DELETE pass a null body, which the echo reports as JSON null.
        params.setRawData(body);
        return params;
    }

    @Test
    void everyVerbCarriesQueryHeadersAndBody() throws ServiceException {
        Map<?, ?> got = RestRspUtil.getContent(SecurityRestfulProxy.get("/rest/test/echo", params(null)), Map.class);
        assertEquals("GET", got.get("method"));
        assertEquals("name=a+b%26c", got.get("query"));
        assertEquals("h1", got.get("header"));

        got = RestRspUtil.getContent(SecurityRestfulProxy.post("/rest/test/echo", params("{\"k\":1}")), Map.class);
        assertEquals("POST", got.get("method"));
        // Equality with Map.of("k", 1) holds only if the echoed body is parsed back into a nested
        // map with Integer values.
        assertEquals(Map.of("k", 1), got.get("body"));

        got = RestRspUtil.getContent(SecurityRestfulProxy.put("/rest/test/echo", params("{\"k\":2}")), Map.class);
        assertEquals("PUT", got.get("method"));
        assertEquals(Map.of("k", 2), got.get("body"));

        // DELETE targets the /list path, so the reply is a JSON array and getContentList yields a
        // single map.
        List<Map> list = RestRspUtil.getContentList(
                SecurityRestfulProxy.delete("/rest/test/echo/list", params(null)), Map.class);
        assertEquals("DELETE", list.get(0).get("method"));
        assertEquals("h1", list.get(0).get("header"));
    }

    @Test
    void stringTargetGetsRawBody() throws ServiceException {
        String raw = RestRspUtil.getContent(SecurityRestfulProxy.get("/rest/test/echo", params(null)), String.class);
        // Asking for String returns the reply text unparsed, so its first character is the opening
        // brace of the echo object.
        assertEquals('{', raw.charAt(0));
    }

    @Test
    void failedOrNonJsonRepliesBecomeServiceException() throws ServiceException {
        // The stub answers 404 for this path, and get returns that response instead of throwing;
        // the error is raised only when RestRspUtil reads the response.
        RestfulResponse notFound = SecurityRestfulProxy.get("/rest/test/unknown", new RestfulParametes());
        assertEquals(404, notFound.getStatus());
        assertThrows(ServiceException.class, () -> RestRspUtil.getContent(notFound, Map.class));
        assertThrows(ServiceException.class, () -> RestRspUtil.getContentList(notFound, Map.class));
        // A null response is rejected in the same way as a failed one.
        assertThrows(ServiceException.class, () -> RestRspUtil.getContent(null, Map.class));

        // A hand-built 200 response with an HTML body shows that a success status alone is not
        // enough: content that is not JSON makes both readers fail.
        RestfulResponse busy = new RestfulResponse();
        busy.setStatus(200);
        busy.setResponseContent("<html>busy</html>");
        assertThrows(ServiceException.class, () -> RestRspUtil.getContent(busy, Map.class));
        assertThrows(ServiceException.class, () -> RestRspUtil.getContentList(busy, Map.class));
    }
}
