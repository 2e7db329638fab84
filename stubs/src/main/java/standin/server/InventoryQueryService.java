package standin.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in inventory query service, answering from the shared inventory store:
 * POST /rest/perfinvolapanlyservice/v1/inventory (v2 query: conditions through criteria, paged by pageToken;
 * property codes are resolved through the seed file inventory-properties.json {code: name}),
 * GET .../v1/reldata/resspec/{resType} (relations by srcIDList, dstIDList, dstResType, dsrcIDList),
 * POST .../v3/inventory and .../v3/relation (the PerfInvQueryService request: where over named filters, select,
 * take rows of page skip; mark "p_<next page>").
 */
public class InventoryQueryService extends StandinService {
    private static final String PATH = "/rest/perfinvolapanlyservice/";

    private final InventoryStore store;

    private final Map<String, String> propertyNames = new HashMap<>();

    public InventoryQueryService(InventoryStore store) {
        this.store = store;
    }

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        seed(seedDir, "inventory-properties.json").fields()
                .forEachRemaining(entry -> propertyNames.put(entry.getKey(), entry.getValue().asText()));
        server.createContext(PATH, handler(exchange -> {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            if ("v1/inventory".equals(path)) {
                reply(exchange, 200, queryV2(MAPPER.readTree(body(exchange))));
            } else if (path.startsWith("v1/reldata/resspec/")) {
                reply(exchange, 200, queryV1Relations(path.substring("v1/reldata/resspec/".length()), exchange));
            } else if ("v3/inventory".equals(path) || "v3/relation".equals(path)) {
                reply(exchange, 200, queryV3(MAPPER.readTree(body(exchange)), "v3/relation".equals(path)));
            } else {
                reply(exchange, 404, Map.of("error", "not found"));
            }
        }));
    }

    private String column(String property) {
        return propertyNames.getOrDefault(property, property);
    }

    private Map<String, Object> queryV2(JsonNode request) {
        Map<String, JsonNode> conditions = new HashMap<>();
        request.path("filter").path("propCondList").forEach(cond -> conditions.put(cond.path("id").asText(), cond));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.invRows(request.path("resSpecType").asText())) {
            if (InventoryStore.matches(request.path("filter").path("criteria").asText(""), id -> conditions
                    .containsKey(id) && InventoryStore.test(row.get(column(conditions.get(id).path("invProperty")
                    .asText())), conditions.get(id).path("operator").asText(), strings(conditions.get(id).path("values"))))) {
                rows.add(row);
            }
        }
        int from = request.path("pageToken").asText("").isEmpty() ? 0 : Integer.parseInt(request.path("pageToken").asText());
        int size = request.path("pageSize").asInt(0) > 0 ? request.path("pageSize").asInt() : rows.size();
        int to = Math.min(rows.size(), from + size);
        List<String> fields = strings(request.path("inventoryFields"));
        Map<String, Map<String, List<String>>> added = new LinkedHashMap<>();
        for (Map<String, Object> row : rows.subList(Math.min(from, to), to)) {
            Map<String, List<String>> inv = new LinkedHashMap<>();
            for (String field : fields.isEmpty() ? new ArrayList<>(row.keySet()) : fields) {
                Object value = row.get(column(field));
                inv.put(field, value == null ? Collections.emptyList() : List.of(String.valueOf(value)));
            }
            added.put(String.valueOf(row.get("res_ins_id")), inv);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", 0);
        reply.put("errorMsg", "");
        reply.put("endItr", to < rows.size() ? String.valueOf(to) : "");
        reply.put("totalRecords", rows.size());
        reply.put("invAddedData", added);
        reply.put("invDeletedData", Map.of());
        reply.put("invModifyData", Map.of());
        reply.put("relData", Map.of());
        return reply;
    }

    private Map<String, Object> queryV1Relations(String resType, HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = query(exchange);
        Map<String, List<String>> filters = new LinkedHashMap<>();
        filters.put("SRC_UUID", jsonList(query.get("srcIDList")));
        filters.put("DST_UUID", jsonList(query.get("dstIDList")));
        filters.put("DST_RESTYPE", query.containsKey("dstResType") ? query.get("dstResType") : null);
        filters.put("DSRCID", jsonList(query.get("dsrcIDList")));
        Map<String, Map<String, Object>> data = new LinkedHashMap<>();
        for (Map<String, Object> row : store.relRows(resType)) {
            if (filters.entrySet().stream().allMatch(f -> f.getValue() == null
                    || InventoryStore.test(row.get(f.getKey()), "in", f.getValue()))) {
                data.put(row.get("SRC_UUID") + "_" + row.get("DST_UUID") + "_" + row.get("SERVICETYPE"), row);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", 0);
        reply.put("errorMsg", "");
        reply.put("currentBatchCount", data.size());
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> queryV3(JsonNode request, boolean relation) {
        Map<String, JsonNode> filters = new HashMap<>();
        request.path("filters").forEach(filter -> filters.put(filter.path("name").asText(), filter));
        String resType = request.path("resType").asText();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : relation ? store.relRows(resType) : store.invRows(resType)) {
            if (InventoryStore.matches(request.path("where").asText(""), name -> filters.containsKey(name)
                    && InventoryStore.test(row.get(filters.get(name).path("field").asText()),
                    filters.get(name).path("op").asText(), strings(filters.get(name).path("values"))))) {
                rows.add(row);
            }
        }
        int take = request.path("take").asInt(0) > 0 ? request.path("take").asInt() : Math.max(rows.size(), 1);
        int page = request.path("skip").asInt(0);
        int from = Math.min(rows.size(), page * take);
        int to = Math.min(rows.size(), from + take);
        List<String> select = strings(request.path("select"));
        Map<String, Map<String, Object>> invdata = new LinkedHashMap<>();
        List<Map<String, Object>> relData = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, to)) {
            Map<String, Object> selected = new LinkedHashMap<>();
            (select.isEmpty() ? row.keySet() : select).forEach(col -> selected.put(col, row.get(col)));
            if (relation) {
                relData.add(selected);
            } else {
                invdata.put(String.valueOf(row.get("res_ins_id")), selected);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("invdata", invdata);
        reply.put("relData", relData);
        reply.put("mark", to < rows.size() ? "p_" + (page + 1) : "");
        reply.put("pageSize", take);
        return reply;
    }

    private static List<String> strings(JsonNode array) {
        List<String> values = new ArrayList<>();
        array.forEach(value -> values.add(value.asText()));
        return values;
    }

    private static List<String> jsonList(List<String> param) throws IOException {
        return param == null ? null : MAPPER.readValue(param.get(0), new TypeReference<List<String>>() {
        });
    }
}
