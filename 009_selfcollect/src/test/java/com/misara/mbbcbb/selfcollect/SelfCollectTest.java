/*
 * Sends self-collected records by REST and by pooled stream connections, and sends files to
 * datasets, all against the local stub. The records go out as one JSON object per record. The REST
 * path is checked through what the stub reports as forwarded, and the stream path through the
 * events stored per topic. The tests also check that connections stop working once the manager
 * deletes or releases them. var.path points at a temporary folder, so the sent files can be read
 * back from under it.
 */
package com.misara.mbbcbb.selfcollect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.stream.IStreamDatasetConn;
import com.huawei.cloudsop.odaehelper.api.conn.stream.StreamEvent;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.misara.mbbcbb.selfcollect.manager.OdaeConnetionPool;
import com.misara.mbbcbb.selfcollect.manager.StreamConnManager;
import com.misara.mbbcbb.selfcollect.producer.OdaeProducerProxy;
import com.misara.mbbcbb.selfcollect.utils.OdaeTool;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.PlatformServer;

class SelfCollectTest {
    /**
     * Two records, each written as its own JSON object.
     */
    private static final List<Map<String, Object>> RECORDS = List.of(Map.of("linkId", "l1"), Map.of("rate", 7));

    /**
     * A static temporary folder shared by the whole class; it becomes var.path, under which sent
     * files land.
     */
    @TempDir
    static Path varPath;

    private static HttpServer server;

    /**
     * Kept so the unreachable-service test can put the stub's address back.
     */
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("platform.rest.url", url);
        System.setProperty("var.path", varPath.toString());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Reads back from the stub what the REST producer forwarded.
     */
    private static String forwarded() throws ServiceException {
        return RestfulBackendProxy.getRestful().send("GET", "/rest/analyzeradapterservice/v1/selfcollect/forward",
                new RestfulParametes(), null).getResponseContent();
    }

    @Test
    void restProducerForwardsRecords() throws Exception {
        OdaeProducerProxy.getRestProducer().send("selfcollect_link", RECORDS);
        // The send to an empty topic leaves no second copy of the records in what the stub
        // reports.
        OdaeProducerProxy.getRestProducer().send("", RECORDS);
        assertEquals("[{\"linkId\":\"l1\"},{\"rate\":7}]", forwarded());
    }

    @Test
    void restProducerThrowsWhenServiceUnreachable() throws Exception {
        int closedPort;
        // Opening and closing a socket on port 0 gives a port with nothing listening, so the REST
        // send fails with ServiceException; the finally block restores the stub address for the
        // other tests.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + closedPort);
        try {
            assertThrows(ServiceException.class, () -> OdaeProducerProxy.getRestProducer().send("t", RECORDS));
        } finally {
            System.setProperty("platform.rest.url", url);
        }
    }

    @Test
    void streamProducerSendsEventsOnPooledConnections() throws Exception {
        OdaeProducerProxy.getStreamProducer().send("selfcollect_node", RECORDS);
        assertEquals(List.of("{\"linkId\":\"l1\"}", "{\"rate\":7}"),
                DatasetConnHelper.getInstance().getStreamEvents("selfcollect_node"));
        // Borrowing and then returning keeps a reference, so the test can try the connection after
        // its pool is deleted; the deleted connection then throws ServerException.
        IStreamDatasetConn<String, Object> used = borrowAndReturn("selfcollect_node");
        StreamConnManager.getInstance().deleteStreamConn("selfcollect_node");
        assertThrows(ServerException.class, () -> used.sendEvent(new StreamEvent<>("x"), null));

        // Sending after the deletion works again, and the node topic's events add up to 3.
        OdaeProducerProxy.getStreamProducer().send("selfcollect_node", RECORDS.subList(0, 1));
        OdaeProducerProxy.getStreamProducer().send("selfcollect_link", RECORDS.subList(0, 1));
        assertEquals(3, DatasetConnHelper.getInstance().getStreamEvents("selfcollect_node").size());
        IStreamDatasetConn<String, Object> node = borrowAndReturn("selfcollect_node");
        IStreamDatasetConn<String, Object> link = borrowAndReturn("selfcollect_link");
        // Releasing all connections closes those of both topics.
        StreamConnManager.getInstance().releaseAllConn();
        assertThrows(ServerException.class, () -> node.sendEvent(new StreamEvent<>("x"), null));
        assertThrows(ServerException.class, () -> link.sendEvent(new StreamEvent<>("x"), null));

        // A topic with no dataset is rejected with ServiceException.
        assertThrows(ServiceException.class, () -> OdaeProducerProxy.getStreamProducer().send("unknown", RECORDS));
    }

    private static IStreamDatasetConn<String, Object> borrowAndReturn(String topic) {
        OdaeConnetionPool pool = StreamConnManager.getInstance().getStreamConnPool(topic);
        IStreamDatasetConn<String, Object> conn = pool.borrowObject();
        pool.returnObject(conn);
        return conn;
    }

    @Test
    void odaeToolChecksDatasetsAndSendsFiles() throws Exception {
        assertTrue(OdaeTool.isDatasetExist("selfcollect_file"));
        assertFalse(OdaeTool.isDatasetExist("unknown"));
        Path file = Files.writeString(varPath.resolve("perf.csv"), "a,b\n1,2\n");
        // The file is copied under var.path/odae/<dataset>/; an unknown dataset raises
        // ServiceException and creates no folder.
        OdaeTool.sendFile2ODAE("selfcollect_file", List.of(new FileEvent(file.toString())));
        assertThrows(ServiceException.class,
                () -> OdaeTool.sendFile2ODAE("unknown", List.of(new FileEvent(file.toString()))));
        assertEquals("a,b\n1,2\n", Files.readString(varPath.resolve("odae/selfcollect_file/perf.csv")));
        assertFalse(Files.exists(varPath.resolve("odae/unknown")));
    }
}
