/*
 * Sends JSON strings through the stub on a named topic and polls them back as parsed maps. Each
 * message reaches the polling consumer once, in send order, and a consumer can cap how many it
 * takes per poll.
 */
package com.misara.mbbcbb.rhm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misara.mbbcbb.rhm.service.ConsumerOperator;
import com.misara.mbbcbb.rhm.service.ProductorOperator;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class RhmTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void sendsAndReceivesJsonMessagesOnce() {
        ConsumerOperator consumer = new ConsumerOperator("rhm_linkstate");
        // A poll before any send returns an empty list, and the same consumer still receives the
        // messages sent after it.
        assertEquals(List.of(), consumer.receiveMsg());
        ProductorOperator producer = new ProductorOperator("rhm_linkstate");
        producer.sendMsg("{\"linkId\":\"l1\",\"state\":1}");
        producer.sendMsg("{\"linkId\":\"l2\"}");
        assertEquals(List.of(Map.of("linkId", "l1", "state", 1), Map.of("linkId", "l2")), consumer.receiveMsg());
        // A second poll, and a new consumer on the topic, both get nothing more.
        assertEquals(List.of(), consumer.receiveMsg());
        assertEquals(List.of(), new ConsumerOperator("rhm_linkstate").receiveMsg());
    }

    @Test
    void capsEachPoll() {
        ProductorOperator producer = new ProductorOperator("rhm_capped");
        // With a cap of 2, three messages come back as two in the first poll and one in the next.
        ConsumerOperator consumer = new ConsumerOperator("rhm_capped", 2);
        assertEquals(List.of(), consumer.receiveMsg());
        for (int n = 1; n <= 3; n++) {
            producer.sendMsg("{\"n\":" + n + "}");
        }
        assertEquals(List.of(Map.of("n", 1), Map.of("n", 2)), consumer.receiveMsg());
        assertEquals(List.of(Map.of("n", 3)), consumer.receiveMsg());
    }
}
