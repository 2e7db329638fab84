/*
 * Queries the union inventory through the local stub in three ways. A class query with a filter, a
 * column selector and a page limit is followed to its second page by its marker. A query by URL
 * covers the same class. A mapping query renames attributes, maps their values and adds constants.
 * One server is started for the whole class and its address is put in the system property before
 * any query runs.
 */
package com.misara.mbbcbb.qryunioninv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.qryunioninv.model.MappingAttribute;
import com.misara.mbbcbb.qryunioninv.model.MappingAttributeValue;
import com.misara.mbbcbb.qryunioninv.model.MappingQueryParam;
import com.misara.mbbcbb.qryunioninv.model.ObjectExportQueryParam;
import com.misara.mbbcbb.qryunioninv.model.PropertyFilterCondition;
import com.misara.mbbcbb.qryunioninv.model.QCondition;
import com.misara.mbbcbb.qryunioninv.model.QParamByClass;
import com.misara.mbbcbb.qryunioninv.model.QUnionInvResponse;
import com.misara.mbbcbb.qryunioninv.service.UnionInvQryService;
import com.misara.mbbcbb.qryunioninv.settings.UnionInvDefine;
import com.misara.mbbcbb.qryunioninv.settings.UrlDefine;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.server.PlatformServer;

class UnionInvQryTest {
    /**
     * Shared by every test; started before the first and stopped after the last.
     */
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

    private static PropertyFilterCondition cond(String name, String operator, Object value) {
        PropertyFilterCondition condition = new PropertyFilterCondition();
        condition.setName(name);
        condition.setOperator(operator);
        condition.setValue(value);
        return condition;
    }

    /**
     * The values come in source/destination pairs, so their count must be even: values[i] maps to
     * values[i + 1].
     */
    private static MappingAttribute mapping(String src, String dest, Object constValue, Object... values) {
        MappingAttribute attribute = new MappingAttribute();
        attribute.setSrcAttrName(src);
        attribute.setDestAttrName(dest);
        attribute.setConstValue(constValue);
        // The value map is set before the loop so add works; it stays empty for a rename-only or
        // constant-only mapping.
        attribute.setValueMap(new java.util.ArrayList<>());
        for (int i = 0; i < values.length; i += 2) {
            MappingAttributeValue value = new MappingAttributeValue();
            value.setSrcAttrValue(values[i]);
            value.setDestAttrValue(values[i + 1]);
            attribute.getValueMap().add(value);
        }
        return attribute;
    }

    @Test
    void byClassPagedThroughMarker() throws Exception {
        QParamByClass params = new QParamByClass();
        // The two conditions are joined by and: the admin state must equal active and the product
        // name must be one of the two given.
        params.addConditon(new QCondition(QCondition.LogOp.and, cond(UnionInvDefine.NE.ADMIN_STATE.getValue(), "equal",
                "active"), cond(UnionInvDefine.NE.PRODUCT_NAME.getValue(), "in", List.of("NE40E", "AR6000"))));
        params.addParam(QParamByClass.ParamField.CONTENT_SELECTOR, List.of("resId", "name", "productName", "sn"));
        // A limit of 2 leaves a third matching element for the next page, so the first response is
        // truncated.
        params.addParam(QParamByClass.ParamField.LIMIT, 2);

        QUnionInvResponse first = UnionInvQryService.qryUnionInvByClass(
                UnionInvDefine.ClassName.FIXED_NETWORK_ELEMENT, params);
        assertTrue(first.isTruncated());
        // getObject keeps the page's rows whose attribute equals the value; the PE1 row holds only
        // the selected columns, and ipAddress, which was not selected, matches null in both rows.
        assertEquals(2, first.getObject("productName", "NE40E").size());
        assertEquals(List.of(Map.of("resId", "ne-1", "name", "PE1", "productName", "NE40E", "sn", 101)),
                first.getObject("name", "PE1"));
        assertEquals(2, first.getObject("ipAddress", null).size());

        // The marker is added to the same params, and the second page is fetched by URL, with the
        // class name put in place of its placeholder; it holds the one remaining row and is not
        // truncated.
        params.addParam(QParamByClass.ParamField.MARKER, first.getMarker());
        QUnionInvResponse next = UnionInvQryService.qryUnionInvByUrl(
                UrlDefine.CLASS_QUERY.replace("{className}", "FixedNetworkElement"), params);
        assertFalse(next.isTruncated());
        assertEquals(1, next.getObjList().size());
        assertEquals(1, next.getObject("name", "CE1").size());

        // An empty attribute name and a null class are both rejected with ServiceException.
        assertThrows(ServiceException.class, () -> first.getObject("", "x"));
        assertThrows(ServiceException.class, () -> UnionInvQryService.qryUnionInvByClass(null, params));
    }

    @Test
    void mappingRenamesAndMapsValues() throws Exception {
        ObjectExportQueryParam query = new ObjectExportQueryParam();
        query.setClassName("FixedNetworkLTP");
        query.setColumnFilter(List.of("resId", "adminState", "refParentNE"));
        // A row filter with no logical operator and a single condition.
        query.setRowFilter(new QCondition(null, cond("refParentNE", "equal", "ne-1")));
        query.setDeviceSetAccessIds(List.of("set1", "set2"));
        MappingQueryParam param = new MappingQueryParam();
        param.setQueryParam(query);
        // adminState becomes state with active→1 and inactive→0; refParentNE is renamed to neId; a
        // null source with constant "uiv" adds a source field to every row.
        param.setMappingAttributes(List.of(mapping("adminState", "state", null, "active", 1, "inactive", 0),
                mapping("refParentNE", "neId", null), mapping(null, "source", "uiv")));

        QUnionInvResponse response = UnionInvQryService.qryUnionInvByMapping(param);

        // resId has no mapping and comes through as it was, beside the renamed and mapped keys.
        assertEquals(List.of(Map.of("resId", "ltp-1", "state", 1, "neId", "ne-1", "source", "uiv"),
                Map.of("resId", "ltp-2", "state", 0, "neId", "ne-1", "source", "uiv")), response.getObjList());
        assertThrows(ServiceException.class, () -> UnionInvQryService.qryUnionInvByMapping(null));
    }
}
