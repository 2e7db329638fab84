package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in unified resource view: objects per class from the seed file resource-objects.json {className: [..]}.
 * GET /rest/resource/v3/instances/objects/{className}?condition={"filter":{logOp, simple, complex}}
 * &content-selector=[attrs]&limit=n&marker=m answers {"isTruncated","marker","objList"} (marker: the offset of
 * the next page). POST /rest/resource/v3/objects/action/mapping-query {queryParam:{className, columnFilter,
 * rowFilter}, mappingAttributes:[{srcAttrName, destAttrName, valueMap, constValue}]} answers the objects with
 * their attributes mapped.
 */
public class ResourceViewService extends StandinService {
    private static final String CLASS_PATH = "/rest/resource/v3/instances/objects/";

    private JsonNode objects;

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        objects = seed(seedDir, "resource-objects.json");
        server.createContext(CLASS_PATH, handler(exchange -> {
            Map<String, List<String>> query = query(exchange);
            JsonNode filter = query.containsKey("condition")
                    ? MAPPER.readTree(query.get("condition").get(0)).path("filter") : MAPPER.missingNode();
            String selector = query.containsKey("content-selector") ? query.get("content-selector").get(0) : "";
            List<String> columns = selector.startsWith("[") ? Arrays.asList(MAPPER.readValue(selector, String[].class))
                    : selector.isEmpty() ? List.of() : Arrays.asList(selector.split(","));
            List<ObjectNode> rows = select(exchange.getRequestURI().getPath().substring(CLASS_PATH.length()), filter,
                    columns);
            int from = query.containsKey("marker") ? Integer.parseInt(query.get("marker").get(0)) : 0;
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit").get(0)) : rows.size();
            int to = Math.min(rows.size(), from + limit);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isTruncated", to < rows.size());
            reply.put("marker", to < rows.size() ? String.valueOf(to) : "");
            reply.put("objList", rows.subList(Math.min(from, to), to));
            reply(exchange, 200, reply);
        }));
        server.createContext("/rest/resource/v3/objects/action/mapping-query", handler(exchange -> {
            JsonNode request = MAPPER.readTree(body(exchange));
            JsonNode queryParam = request.path("queryParam");
            List<String> columns = new ArrayList<>();
            queryParam.path("columnFilter").forEach(column -> columns.add(column.asText()));
            List<ObjectNode> rows = select(queryParam.path("className").asText(), queryParam.path("rowFilter"),
                    columns);
            for (ObjectNode row : rows) {
                for (JsonNode mapping : request.path("mappingAttributes")) {
                    JsonNode value = mapping.hasNonNull("constValue") ? mapping.get("constValue")
                            : row.path(mapping.path("srcAttrName").asText());
                    for (JsonNode entry : mapping.path("valueMap")) {
                        if (entry.path("srcAttrValue").asText().equals(value.asText())) {
                            value = entry.path("destAttrValue");
                        }
                    }
                    row.remove(mapping.path("srcAttrName").asText());
                    row.set(mapping.path("destAttrName").asText(), value.isMissingNode() ? null : value);
                }
            }
            reply(exchange, 200, Map.of("isTruncated", false, "marker", "", "objList", rows));
        }));
    }

    private List<ObjectNode> select(String className, JsonNode filter, List<String> columns) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode object : objects.path(className)) {
            if (filter.isMissingNode() || filter.isNull() || matches(object, filter)) {
                ObjectNode row = MAPPER.createObjectNode();
                object.fields().forEachRemaining(field -> {
                    if (columns.isEmpty() || columns.contains(field.getKey())) {
                        row.set(field.getKey(), field.getValue());
                    }
                });
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The simple conditions and the complex groups, combined by logOp (or when absent).
     */
    private static boolean matches(JsonNode object, JsonNode filter) {
        boolean and = "and".equals(filter.path("logOp").asText("or"));
        List<Boolean> results = new ArrayList<>();
        filter.path("simple").forEach(condition -> results.add(test(object, condition)));
        filter.path("complex").forEach(group -> results.add(matches(object, group)));
        return results.isEmpty() || (and ? !results.contains(false) : results.contains(true));
    }

    private static boolean test(JsonNode object, JsonNode condition) {
        List<String> values = new ArrayList<>();
        JsonNode value = condition.path("value");
        if (value.isArray()) {
            value.forEach(item -> values.add(item.asText()));
        } else {
            values.add(value.asText());
        }
        JsonNode actual = object.path(condition.path("name").asText());
        boolean in = !actual.isMissingNode() && values.contains(actual.asText());
        String operator = condition.path("operator").asText("equal");
        return "notEqual".equals(operator) || "notIn".equals(operator) ? !in : in;
    }
}
