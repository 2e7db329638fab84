/*
 * Drives inventory sync end to end against the local platform server. DataModelService.save writes
 * an NE, a TP and a relation between them, and the rows are read back through the query service to
 * check that external ids became generated long ids. The same model is then updated and deleted.
 * OperatorModel is checked for how it splits old and new data into add, update and delete, and a
 * second small HTTP server makes id creation fail. The test that changes platform.rest.url
 * restores it in finally, because the other tests share that property.
 */
package com.misara.mbbcbb.syncinv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.mbbcbb.common.resthelper.SecurityRestfulProxy;
import com.misara.mbbcbb.syncinv.invinf.model.InvQryParam;
import com.misara.mbbcbb.syncinv.model.DataModel;
import com.misara.mbbcbb.syncinv.model.InventoryID;
import com.misara.mbbcbb.syncinv.model.InventoryModel;
import com.misara.mbbcbb.syncinv.model.OperatorModel;
import com.misara.mbbcbb.syncinv.model.RelationModel;
import com.misara.mbbcbb.syncinv.service.DataModelService;
import com.misara.mbbcbb.syncinv.setting.IdgenQryUtil;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType;
import com.misara.mbbcbb.syncinv.setting.leasedline.LeasedlineResType;
import com.misara.mbbcbb.syncinv.setting.leasedline.NE;
import com.misara.mbbcbb.syncinv.setting.leasedline.TP;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class SyncInvTest {
    private static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an NE inventory keyed by id, with native id native-<id> and the given description;
     * the update step later checks that native-sync-ne1 is still stored.
     */
    private static InventoryModel ne(String id, String description) {
        InventoryModel ne = new InventoryModel(LeasedlineResType.NE, id);
        ne.addProperty(NE.NATIVE_ID, "native-" + id);
        ne.addProperty(NE.DESCRIPTION, description);
        return ne;
    }

    /**
     * One NE, one TP that points at it through TP.NEID as an InventoryID rather than a string, and
     * a contain relation from NE to TP; only the NE description differs between calls.
     */
    private static DataModel model(String description) throws ServiceException {
        DataModel model = new DataModel();
        model.addInventory(ne("sync-ne1", description));
        InventoryModel tp = new InventoryModel(LeasedlineResType.TP, "sync-tp1");
        tp.addProperty(TP.NEID, new InventoryID(LeasedlineResType.NE, "sync-ne1"));
        model.addInventory(tp);
        model.addRelation(new RelationModel(LeasedlineResType.NE, "sync-ne1", LeasedlineResType.TP, "sync-tp1", "contain"));
        return model;
    }

    /** The store's rows of a type, read over the stand-in query service. */
    static Map<String, Object> rows(String kind, String resType) throws ServiceException {
        RestfulParametes params = new RestfulParametes();
        // The body names only the resource type, as a JSON string built by hand.
        params.setRawData("{\"resType\":\"" + resType + "\"}");
        // kind selects the path segment, inventory or relation, and the answer is decoded to a raw
        // map; callers read invdata or relData from it.
        return JsonUtil.fromJson(SecurityRestfulProxy.post("/rest/perfinvolapanlyservice/v3/" + kind, params)
                .getResponseContent(), Map.class);
    }

    @Test
    void saveAddUpdateDeleteWithConvertedIds() throws Exception {
        DataModel added = model("first");
        // After ADD the model itself holds the converted ids, so the first NE key read back from
        // it is the generated one.
        DataModelService.save(added, new InvQryParam("ip.test"), OpertType.ADD, true);
        InventoryID neId = added.getInvDatas().get(LeasedlineResType.NE).keySet().iterator().next();
        // getInnerId gives the long id the store uses as row key; every later check relies on it.
        String neLongId = neId.getInnerId();
        // A lookup built from the external id sync-ne1 still finds the saved NE after conversion.
        assertEquals("first", added.getInventory(new InventoryID(LeasedlineResType.NE, "sync-ne1")).getData()
                .get(NE.DESCRIPTION));
        Map<String, Map<String, Object>> nes = (Map) rows("inventory", "NE").get("invdata");
        assertEquals("first", nes.get(neLongId).get("description"));
        // The stored row carries the same common uuid that the converted InventoryID reports.
        assertEquals(neId.getCommonUuid(), nes.get(neLongId).get("commonuuid"));
        Map<String, Map<String, Object>> tps = (Map) rows("inventory", "Tp").get("invdata");
        // The TP's NEID, given as an InventoryID, is stored as the NE's long id.
        assertEquals(neLongId, tps.values().iterator().next().get("neId"));
        List<Map<String, Object>> rels = (List) rows("relation", "NE").get("relData");
        // Relation rows hold the long id as source and the resource type name Tp as destination
        // type.
        assertEquals(neLongId, rels.get(0).get("SRC_UUID"));
        assertEquals("Tp", rels.get(0).get("DST_RESTYPE"));

        // job 3: the ID service maps the exids to the long ids that save created
        Map<String, String> ids = IdgenQryUtil.qryIdgenIds(List.of("NE_sync-ne1", "NE_unknown"));
        // Only known exids come back: NE_unknown is left out of the map, not mapped to null.
        assertEquals(Map.of("NE_sync-ne1", neLongId), ids);

        // UPDATE and DELETE pass a null query parameter and a fresh model with external ids; the
        // rows are still found under the same long id, so conversion reuses the mapping ADD
        // created.
        DataModelService.save(model("second"), null, OpertType.UPDATE, true);
        nes = (Map) rows("inventory", "NE").get("invdata");
        assertEquals("second", nes.get(neLongId).get("description"));
        // The native id set by ne() is stored again by the update.
        assertEquals("native-sync-ne1", nes.get(neLongId).get("nativeId"));

        DataModelService.save(model("second"), null, OpertType.DELETE, true);
        // Deleting the model removes the NE row and its relation rows.
        assertFalse(((Map) rows("inventory", "NE").get("invdata")).containsKey(neLongId));
        assertTrue(((List) rows("relation", "NE").get("relData")).isEmpty());
    }

    @Test
    void operatorModelSplitsOldAndNew() throws Exception {
        DataModel old = new DataModel();
        old.addInventory(ne("a", "old"));
        old.addInventory(ne("b", "old"));
        old.addRelation(new RelationModel(LeasedlineResType.NE, "a", LeasedlineResType.TP, "t", "contain"));
        DataModel fresh = new DataModel();
        fresh.addInventory(ne("b", "new"));
        fresh.addInventory(ne("c", "new"));
        fresh.addRelation(new RelationModel(LeasedlineResType.NE, "a", LeasedlineResType.TP, "t", "contain"));

        // old holds a and b, fresh holds b and c, and both hold the same a-to-t relation.
        OperatorModel operator = new OperatorModel(old, fresh);

        // Expected split: c, only in fresh, is added; a, only in old, is deleted; b, in both, is
        // updated with the fresh description.
        assertEquals(List.of("c"), operator.getAddDataModel().getInvIdByType(LeasedlineResType.NE));
        assertEquals(List.of("a"), operator.getDeleteDataModel().getInvIdByType(LeasedlineResType.NE));
        InventoryModel updated = operator.getUpdateDataModel().getInventory(new InventoryID(LeasedlineResType.NE, "b"));
        assertEquals("new", updated.getData().get(NE.DESCRIPTION));
        // The relation present in both models lands only in the update model, so add and delete
        // get none.
        assertEquals(1, operator.getUpdateDataModel().getRelDatas().get(LeasedlineResType.NE).size());
        assertTrue(operator.getAddDataModel().getRelDatas().isEmpty());
        assertTrue(operator.getDeleteDataModel().getRelDatas().isEmpty());
    }

    @Test
    void failedIdCreationFailsTheConversion() throws Exception {
        // an id service that knows no mapping and fails to create one
        HttpServer idgen = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers an empty ids list, and paths ending in /create answer 500, so no
        // existing id is found and creating one fails.
        idgen.createContext("/", exchange -> {
            byte[] body = "{\"ids\":[]}".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/create") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        idgen.start();
        // Points the services at this server for the single call below; finally restores the
        // shared server's address even if the assertion fails.
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + idgen.getAddress().getPort());
        try {
            // convertOuterId turns the failed creation into a ServiceException rather than leaving
            // ids unconverted.
            assertThrows(ServiceException.class, () -> DataModelService.convertOuterId(model("x")));
        } finally {
            System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
            idgen.stop(0);
        }
    }

    @Test
    void invalidInputIsRejected() throws Exception {
        // A null model is rejected, and so is an InventoryModel with neither type nor id.
        assertThrows(ServiceException.class, () -> DataModelService.save(null, null, OpertType.ADD, false));
        assertThrows(ServiceException.class, () -> new DataModel().addInventory(new InventoryModel()));
        InventoryModel tp = new InventoryModel(LeasedlineResType.TP, "x");
        // Properties of the wrong shape are dropped without error: TP.NEID given a plain string
        // and MONITOR_STARTTIME given this twelve-digit string both leave the data map empty.
        tp.addProperty(TP.NEID, "not-an-id");
        tp.addProperty(TP.MONITOR_STARTTIME, "123456789012");
        assertTrue(tp.getData().isEmpty());
    }
}
