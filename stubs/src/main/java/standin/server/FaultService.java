package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in fault-management service (/rest/fault/v1/...). Reported alarms get the next csn, cleared 0 and
 * latestOccurUtc; a report of category 2 clears the uncleared alarm of the same alarmId and nativeMoDn (and
 * moi, when given): cleared 1, clearUtc, and a copy in the alarm log. A cleared alarm stays among the current
 * alarms, marked cleared. Csn queries filter (=, in, &gt;, &lt;, &gt;=, &lt;=, endwith; joined by the
 * "expression" or "express" and/or), sort and take size; details come back in the order asked. Alarm reasons
 * come from the seed alarm-reasons.json; alarm definitions are stored by alarmId.
 */
public class FaultService extends StandinService {
    private static final String BASE = "/rest/fault/v1/";

    private final Map<Integer, ObjectNode> currentAlarms = new LinkedHashMap<>();
    private final Map<Integer, ObjectNode> alarmLogs = new LinkedHashMap<>();
    private final Map<String, JsonNode> definitions = new LinkedHashMap<>();
    private JsonNode reasons;
    private int nextCsn = 1;

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        reasons = seed(seedDir, "alarm-reasons.json");
        server.createContext(BASE, handler(this::route));
    }

    private synchronized void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String text = body(exchange);
        JsonNode body = text.isEmpty() ? null : MAPPER.readTree(text);
        try {
            if ("PUT".equals(method) && "alarms".equals(path)) {
                report(arrayOf(body));
                reply(exchange, 200, "");
            } else if ("POST".equals(method) && "current-alarms/csns".equals(path)) {
                reply(exchange, 200, csns(currentAlarms, body));
            } else if ("POST".equals(method) && "alarm-logs/csns".equals(path)) {
                reply(exchange, 200, csns(alarmLogs, body));
            } else if ("GET".equals(method) && "current-alarms".equals(path)) {
                reply(exchange, 200, details(currentAlarms, exchange));
            } else if ("GET".equals(method) && "alarm-logs".equals(path)) {
                reply(exchange, 200, details(alarmLogs, exchange));
            } else if ("GET".equals(method) && path.startsWith("alarm-reasons/detail/")) {
                JsonNode reason = reason(path.substring("alarm-reasons/detail/".length()).split("/"));
                reply(exchange, reason == null ? 404 : 200, reason == null ? Map.of("error", "no such reason") : reason);
            } else if ("PUT".equals(method) && "alarm-definitions".equals(path)) {
                for (JsonNode definition : arrayOf(body)) {
                    definitions.put(required(definition, "alarmId"), definition);
                }
                reply(exchange, 200, "");
            } else {
                reply(exchange, 404, Map.of("error", "unknown path"));
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, Map.of("error", String.valueOf(e.getMessage())));
        }
    }

    private static JsonNode arrayOf(JsonNode body) {
        if (body == null || !body.isArray()) {
            throw new IllegalArgumentException("a JSON array is expected");
        }
        return body;
    }

    private static String required(JsonNode node, String field) {
        String value = node.path(field).asText("");
        if (value.isEmpty()) {
            throw new IllegalArgumentException(field + " is required");
        }
        return value;
    }

    private void report(JsonNode alarms) {
        long now = System.currentTimeMillis();
        for (JsonNode alarm : alarms) {
            if (alarm.path("category").asInt() == 2) {
                clear(alarm, now);
                continue;
            }
            ObjectNode stored = ((ObjectNode) alarm).deepCopy();
            int csn = nextCsn++;
            stored.put("csn", csn);
            stored.put("cleared", 0);
            stored.set("latestOccurUtc", alarm.get("occurUtc"));
            stored.put("arriveUtc", now);
            currentAlarms.put(csn, stored);
        }
    }

    private void clear(JsonNode clearing, long now) {
        String moi = clearing.path("moi").asText("");
        for (ObjectNode alarm : currentAlarms.values()) {
            if (alarm.path("cleared").asInt() == 0
                    && alarm.path("alarmId").asText().equals(required(clearing, "alarmId"))
                    && alarm.path("nativeMoDn").asText().equals(clearing.path("nativeMoDn").asText())
                    && (moi.isEmpty() || moi.equals(alarm.path("moi").asText()))) {
                alarm.put("cleared", 1);
                JsonNode clearUtc = clearing.path("clearUtc").isNumber() ? clearing.get("clearUtc")
                        : clearing.path("occurUtc");
                alarm.put("clearUtc", clearUtc.isNumber() ? clearUtc.asLong() : now);
                alarmLogs.put(alarm.get("csn").asInt(), alarm.deepCopy());
                return;
            }
        }
    }

    private static Map<String, Object> csns(Map<Integer, ObjectNode> store, JsonNode body) {
        JsonNode query = body == null ? MAPPER.nullNode() : body.path("query");
        String expression = query.path("expression").asText(query.path("express").asText("and"));
        boolean or = "or".equalsIgnoreCase(expression);
        Predicate<JsonNode> match = alarm -> !or;
        for (JsonNode filter : query.path("filters")) {
            match = or ? match.or(filter(filter)) : match.and(filter(filter));
        }
        if (!query.path("filters").elements().hasNext()) {
            match = alarm -> true;
        }
        Comparator<JsonNode> order = (a, b) -> 0;
        for (JsonNode sort : body == null ? MAPPER.createArrayNode() : body.path("sort")) {
            String field = sort.path("field").asText();
            Comparator<JsonNode> byField = (a, b) -> compare(a.get(field), b.get(field));
            order = order.thenComparing("desc".equalsIgnoreCase(sort.path("order").asText()) ? byField.reversed() : byField);
        }
        List<Integer> matched = new ArrayList<>();
        store.values().stream().filter(match).sorted(order).forEach(alarm -> matched.add(alarm.get("csn").asInt()));
        int size = body != null && body.path("size").asInt() > 0 ? body.path("size").asInt() : matched.size();
        List<Integer> page = matched.subList(0, Math.min(size, matched.size()));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", page.size());
        result.put("sizeExceeded", matched.size() > size);
        result.put("csns", page);
        return result;
    }

    private static Predicate<JsonNode> filter(JsonNode filter) {
        String field = filter.path("field").asText();
        String operator = filter.path("operator").asText();
        List<JsonNode> values = new ArrayList<>();
        filter.path("values").forEach(values::add);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("filter on " + field + " has no values");
        }
        switch (operator) {
            case "=":
            case "in":
                return alarm -> values.stream().anyMatch(value -> compare(alarm.get(field), value) == 0);
            case ">":
                return alarm -> compare(alarm.get(field), values.get(0)) > 0;
            case "<":
                return alarm -> compare(alarm.get(field), values.get(0)) < 0;
            case ">=":
                return alarm -> compare(alarm.get(field), values.get(0)) >= 0;
            case "<=":
                return alarm -> compare(alarm.get(field), values.get(0)) <= 0;
            case "endwith":
                return alarm -> !isNull(alarm.get(field))
                        && values.stream().anyMatch(value -> alarm.get(field).asText().endsWith(value.asText()));
            default:
                throw new IllegalArgumentException("unknown operator " + operator);
        }
    }

    private static boolean isNull(JsonNode node) {
        return node == null || node.isNull() || node.isMissingNode();
    }

    /**
     * Numbers (or number texts) compare as numbers, other values as text; an absent value comes first.
     */
    private static int compare(JsonNode a, JsonNode b) {
        if (isNull(a) || isNull(b)) {
            return Boolean.compare(!isNull(a), !isNull(b));
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        return x != null && y != null ? x.compareTo(y) : a.asText().compareTo(b.asText());
    }

    private static BigDecimal number(JsonNode node) {
        try {
            return node.isNumber() ? node.decimalValue() : new BigDecimal(node.asText());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static ArrayNode details(Map<Integer, ObjectNode> store, HttpExchange exchange) {
        ArrayNode result = MAPPER.createArrayNode();
        for (String csn : query(exchange).getOrDefault("csns", List.of())) {
            ObjectNode alarm = store.get(Integer.valueOf(csn));
            if (alarm != null) {
                result.add(alarm);
            }
        }
        return result;
    }

    private JsonNode reason(String[] keys) {
        if (keys.length != 3) {
            return null;
        }
        for (JsonNode reason : reasons) {
            if (reason.path("alarmGroupId").asText().equals(keys[0]) && reason.path("alarmId").asText().equals(keys[1])
                    && reason.path("reasonId").asText().equals(keys[2])) {
                return reason;
            }
        }
        return null;
    }
}
