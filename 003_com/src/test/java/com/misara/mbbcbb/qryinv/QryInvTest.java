/*
 * Saves three NEs and the probe inventory once through DataModelService, resolves their generated
 * ids with IdgenQryUtil, and then queries them back through the v1, v2 and v3 services and the
 * InvQueryDataUtil helpers. The ids map and probeIds are filled before any test runs and are only
 * read afterwards. Assertions compare against generated ids, never against the names. Each query
 * family also has a failing call that must end in ServiceException, including v3 calls sent to a
 * closed port.
 */
package com.misara.mbbcbb.qryinv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.misara.mbbcbb.qryinv.v3.service.QryInvV3Service;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.misara.mbbcbb.qryinv.v1.model.PerfInvRelDatas;
import com.misara.mbbcbb.qryinv.v1.service.PerfInvRelService;
import com.misara.mbbcbb.qryinv.v1.service.QryInvV1Service;
import com.misara.mbbcbb.qryinv.v2.model.InvCondition;
import com.misara.mbbcbb.qryinv.v2.model.InvFilter;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryData;
import com.misara.mbbcbb.qryinv.v2.model.InvQueryRequest;
import com.misara.mbbcbb.qryinv.v2.service.InvQueryDataUtil;
import com.misara.mbbcbb.qryinv.v2.service.QryExistInvV2Service;
import com.misara.mbbcbb.qryinv.v2.service.QryInvV2Service;
import com.misara.mbbcbb.syncinv.model.DataModel;
import com.misara.mbbcbb.syncinv.model.InventoryModel;
import com.misara.mbbcbb.syncinv.model.RelationModel;
import com.misara.mbbcbb.syncinv.service.DataModelService;
import com.misara.mbbcbb.syncinv.setting.IdgenQryUtil;
import com.misara.mbbcbb.syncinv.setting.InventorySetting.OpertType;
import com.misara.mbbcbb.syncinv.setting.leasedline.LeasedlineResType;
import com.misara.mbbcbb.syncinv.setting.leasedline.NE;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

/**
 * Queries what 011 saved: NE q1..q3, 3001 TwampTest probes each related to q1 (more than one v3 page).
 */
class QryInvTest {
    /**
     * Every probe count and relation count below is compared with this value.
     */
    private static final int PROBES = 3001;

    private static HttpServer server;

    /**
     * Maps each exid, built as a type prefix plus a name such as NE_q1 or TwampTest_p0, to the id
     * generated for it on save.
     */
    private static Map<String, String> ids;

    /**
     * Holds the ids in creation order, so index 0 is p0 and subList(0, 2) holds p0 and p1.
     */
    private static List<String> probeIds = new ArrayList<>();

    @BeforeAll
    static void saveInventory() throws Exception {
        server = PlatformServer.start(0, Paths.get("../stubs/seed"));
        System.setProperty("platform.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
        DataModel model = new DataModel();
        List<String> exids = new ArrayList<>();
        for (String name : List.of("q1", "q2", "q3")) {
            InventoryModel ne = new InventoryModel(LeasedlineResType.NE, name);
            // q1 and q2 get "core" and q3 gets "edge", which the v2 filters below tell apart.
            ne.addProperty(NE.DESCRIPTION, name.equals("q3") ? "edge" : "core");
            model.addInventory(ne);
            exids.add("NE_" + name);
        }
        for (int i = 0; i < PROBES; i++) {
            model.addInventory(new InventoryModel(LeasedlineResType.TWAMPTEST, "p" + i));
            // Each probe is related to q1 under the relation name "probe", which the v3 relation
            // query filters on.
            model.addRelation(new RelationModel(LeasedlineResType.TWAMPTEST, "p" + i, LeasedlineResType.NE, "q1", "probe"));
            exids.add("TwampTest_p" + i);
        }
        DataModelService.save(model, null, OpertType.ADD, true);
        ids = IdgenQryUtil.qryIdgenIds(exids);
        for (int i = 0; i < PROBES; i++) {
            probeIds.add(ids.get("TwampTest_p" + i));
        }
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a condition on the NE spec; the id is what the filter's criteria string refers to.
     */
    private static InvCondition condition(String id, String property, String operator, String... values) {
        InvCondition condition = new InvCondition();
        condition.setId(id);
        condition.setResSpecID("NE");
        condition.setInvProperty(property);
        condition.setOperator(operator);
        condition.setValues(List.of(values));
        return condition;
    }

    @Test
    void v2QueriesReturnSavedInventoryPageByPage() throws Exception {
        InvFilter filter = new InvFilter();
        // c1 matches q1 and q2 by description, and c2 matches q3 by property 1004, whose value is
        // the NE's own id, as the getMultiProperty check below shows; "(c1 or c2)" joins them to
        // cover all three NEs.
        filter.setPropCondList(List.of(condition("c1", "description", "=", "core"),
                condition("c2", "1004", "in", ids.get("NE_q3"))));
        filter.setCriteria("(c1 or c2)");
        InvQueryRequest request = new InvQueryRequest();
        request.setResSpecType("NE");
        request.setInventoryFields(List.of("1004", "description"));
        request.setFilter(filter);
        // With a page size of 2, the first page holds 2 of the 3 records, and its end iterator
        // resumes the query.
        request.setPageSize(2);
        InvQueryData first = QryInvV2Service.qryInventory(request);
        assertEquals(3, first.getTotalRecords());
        assertEquals(2, first.getInvAddedData().size());
        InvQueryData second = QryExistInvV2Service.qryInvData("NE", List.of("1004"), filter, 2, first.getEndItr());
        // An empty end iterator marks the last page; the keys of both pages together must cover
        // all three NEs.
        assertEquals("", second.getEndItr());
        Set<String> both = new HashSet<>(first.getInvAddedData().keySet());
        both.addAll(second.getInvAddedData().keySet());
        assertEquals(Set.of(ids.get("NE_q1"), ids.get("NE_q2"), ids.get("NE_q3")), both);

        InvQueryData byId = QryInvV2Service.qryInventory("NE", List.of("1004", "description"), ids.get("NE_q2"));
        // convertInvRsp re-keys each inventory by its 1004 value; for an NE that value equals its
        // id, so q2 is still found under its own id.
        Map<String, Map<String, List<String>>> invs = InvQueryDataUtil.convertInvRsp(
                InvQueryDataUtil.getExistInvs(byId), null);
        Map<String, List<String>> q2 = InvQueryDataUtil.getSingleInv(invs, ids.get("NE_q2"));
        assertEquals("core", InvQueryDataUtil.getSingleProperty(q2, "description"));
        assertEquals(List.of(ids.get("NE_q2")), InvQueryDataUtil.getMultiProperty(q2, "1004"));
        // An id that was not queried gives an empty map, not null.
        assertTrue(InvQueryDataUtil.getSingleInv(invs, ids.get("NE_q1")).isEmpty());

        InvQueryData edge = QryExistInvV2Service.qryInvDataByCondi("NE", List.of("description"),
                condition("e", "description", "=", "edge"), 10, null);
        assertEquals(List.of(ids.get("NE_q3")), new ArrayList<>(edge.getInvAddedData().keySet()));
        // A null condition with no fields returns every NE, all three of them.
        assertEquals(3, QryExistInvV2Service.qryInvDataByCondi("NE", List.of(), null, 10, null).getTotalRecords());

        assertThrows(ServiceException.class, () -> QryInvV2Service.qryInventory(new InvQueryRequest()));
    }

    @Test
    void addedDataWinsOverRelatedData() throws Exception {
        InvQueryData data = new InvQueryData();
        data.getInvAddedData().put("a", new HashMap<>(Map.of("x", List.of("1"))));
        data.getRelData().put("a", Map.of("x", List.of("2"), "y", List.of("3")));
        data.getRelData().put("b", Map.of("1004", List.of("u-b")));
        // For a, x comes from the added data (1 wins over 2) and y from the related data; b exists
        // only in the related data. convertInvRsp then keys by 1004, so b becomes "u-b", and a,
        // having no 1004, is left out.
        Map<String, Map<String, List<String>>> invs = InvQueryDataUtil.getExistInvs(data);
        assertEquals(Map.of("x", List.of("1"), "y", List.of("3")), invs.get("a"));
        assertEquals(Set.of("u-b"), InvQueryDataUtil.convertInvRsp(invs, null).keySet());
        assertThrows(ServiceException.class, () -> InvQueryDataUtil.getExistInvs(null));
    }

    @Test
    void v1RelationsInBatches() throws Exception {
        // Asks for the relations of the first two probes towards NE; both point at q1 through
        // DST_UUID.
        PerfInvRelDatas rels = PerfInvRelService.queryInvRel("TwampTest", probeIds.subList(0, 2), null, "NE", null);
        assertEquals(2, rels.getTotalCount());
        assertTrue(rels.getDatas().values().stream().allMatch(rel -> ids.get("NE_q1").equals(rel.get("DST_UUID"))));

        // All 3001 probe ids sent in one call still come back as one relation each.
        List<Map<String, Object>> all = QryInvV1Service.queryGPRelation("TwampTest", probeIds, null, "NE");
        assertEquals(PROBES, all.size());
        // Querying by q2's id as the related end finds nothing, since every probe relates to q1.
        assertTrue(QryInvV1Service.queryGPRelation("TwampTest", null, List.of(ids.get("NE_q2")), null).isEmpty());

        // An empty or null resource type is refused.
        assertThrows(ServiceException.class, () -> PerfInvRelService.queryInvRel("", probeIds, null, null, null));
        assertThrows(ServiceException.class, () -> QryInvV1Service.queryGPRelation(null, probeIds, null, null));
    }

    @Test
    void v3InventoryAndRelations() throws Exception {
        // The result is keyed by id, and each entry maps a field name to its value.
        Map<String, Map<String, Object>> byIds = QryInvV3Service.queryInvetory("NE",
                List.of(ids.get("NE_q1"), ids.get("NE_q3")), List.of("res_ins_id", "description"));
        assertEquals(2, byIds.size());
        assertEquals("edge", byIds.get(ids.get("NE_q3")).get("description"));

        // Every probe matches status = 0, so all 3001 must come back in one map.
        Map<String, Map<String, Object>> probes = QryInvV3Service.queryInvetory("TwampTest", "live",
                List.of(new PerfInvFilterBody("live", "status", "=", "0")), List.of("res_ins_id"));
        assertEquals(PROBES, probes.size());

        // Queries by q1 as the related end and the relation name probe, which gives one relation
        // per probe.
        assertEquals(PROBES, QryInvV3Service.queryRelation("TwampTest", null,
                List.of(ids.get("NE_q1")), "probe", "NE").size());
        List<Map<String, Object>> split = QryInvV3Service.queryRelation("TwampTest", probeIds, null, null, null);
        assertEquals(PROBES, split.size());
        // The source ids of the result must be exactly the probe ids, with none missed and none
        // extra.
        assertEquals(new HashSet<>(probeIds), split.stream().map(rel -> rel.get("SRC_UUID")).collect(Collectors.toSet()));
        // An unknown relation name gives an empty list, not an error.
        assertTrue(QryInvV3Service.queryRelation("TwampTest", null, null, "other", null).isEmpty());

        String url = System.getProperty("platform.rest.url");
        // Port 1 is closed, so both v3 calls fail and must surface as ServiceException; the URL is
        // put back in finally.
        System.setProperty("platform.rest.url", "http://127.0.0.1:1");
        try {
            assertThrows(ServiceException.class, () -> QryInvV3Service.queryInvetory("NE", List.of(), List.of()));
            assertThrows(ServiceException.class, () -> QryInvV3Service.queryRelation("NE", null, null, null, null));
        } finally {
            System.setProperty("platform.rest.url", url);
        }
    }
}
