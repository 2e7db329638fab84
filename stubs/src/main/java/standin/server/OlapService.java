package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in perf OLAP service (history data export). A submitted request (modelName, fields, beginTime,
 * endTime) selects rows of a seed model from perf_olap.json ({"models":{name:{"header":[..],"rows":[[..]],
 * "repeat":n}}}: the rows are repeated n times; beginTime/endTime, when endTime is above 0, keep rows whose
 * "timestamp" lies in [begin, end)). The selection runs briefly in the background ("running", then
 * "success"; a status request waits up to a second for it); its rows are then read in pages (start/end
 * 1-based, inclusive), each cell as the base64 of its UTF-8 bytes. An unknown model or field is refused
 * with 400.
 */
public class OlapService extends StandinService {
    private static final String BASE = "/rest/perfolapservice/v1/analyzer/datas/history/data/";

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private JsonNode models;

    private static final class Task {
        private List<String> header;

        private volatile List<List<String>> rows;

        private CompletableFuture<Void> selection;
    }

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        models = seed(seedDir, "perf_olap.json").path("models");
        server.createContext(BASE, handler(exchange -> {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ((BASE + "file").equals(path) && "POST".equals(method)) {
                submit(exchange);
            } else if ((BASE + "file").equals(path) && "GET".equals(method)) {
                page(exchange);
            } else if ((BASE + "exportstatus").equals(path) && "GET".equals(method)) {
                status(exchange);
            } else {
                reply(exchange, 404, Map.of("error", "unknown path"));
            }
        }));
    }

    private void submit(HttpExchange exchange) throws IOException {
        JsonNode request = MAPPER.readTree(body(exchange));
        JsonNode model = models.path(request.path("modelName").asText());
        if (!model.isObject()) {
            reply(exchange, 400, Map.of("retCode", 1, "retInfo", "unknown model"));
            return;
        }
        List<String> modelHeader = new ArrayList<>();
        model.path("header").forEach(column -> modelHeader.add(column.asText()));
        List<String> fields = new ArrayList<>();
        request.path("fields").forEach(field -> fields.add(field.asText()));
        if (fields.isEmpty()) {
            fields.addAll(modelHeader);
        }
        if (!modelHeader.containsAll(fields)) {
            reply(exchange, 400, Map.of("retCode", 1, "retInfo", "unknown field"));
            return;
        }
        Task task = new Task();
        task.header = fields;
        String exportId = UUID.randomUUID().toString();
        tasks.put(exportId, task);
        task.selection = CompletableFuture.runAsync(() -> task.rows = select(model, modelHeader, fields,
                request.path("beginTime").asLong(), request.path("endTime").asLong()));
        reply(exchange, 200, Map.of("retCode", 0, "retInfo", "success", "data", Map.of("exportId", exportId)));
    }

    private static List<List<String>> select(JsonNode model, List<String> modelHeader, List<String> fields,
                                             long begin, long end) {
        int timeIndex = modelHeader.indexOf("timestamp");
        List<List<String>> rows = new ArrayList<>();
        for (int n = 0; n < Math.max(1, model.path("repeat").asInt(1)); n++) {
            for (JsonNode row : model.path("rows")) {
                if (end > 0 && timeIndex >= 0 && (row.get(timeIndex).asLong() < begin
                        || row.get(timeIndex).asLong() >= end)) {
                    continue;
                }
                List<String> selected = new ArrayList<>();
                fields.forEach(field -> selected.add(row.get(modelHeader.indexOf(field)).asText()));
                rows.add(selected);
            }
        }
        return rows;
    }

    private void status(HttpExchange exchange) throws Exception {
        String exportId = query(exchange).getOrDefault("exportId", List.of("")).get(0);
        Task task = tasks.get(exportId);
        if (task != null) {
            try {
                task.selection.get(1, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                // still running: answered as such
            }
        }
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode data = answer.putArray("data");
        if (task != null) {
            data.addObject().put("exportId", exportId).put("status", task.rows == null ? "running" : "success");
        }
        answer.put("total", task == null || task.rows == null ? 0 : task.rows.size());
        reply(exchange, 200, answer);
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = query(exchange);
        Task task = tasks.get(params.getOrDefault("exportId", List.of("")).get(0));
        if (task == null || task.rows == null) {
            reply(exchange, 404, Map.of("error", "no finished export of that id"));
            return;
        }
        int start = Math.max(1, Integer.parseInt(params.get("start").get(0)));
        int end = Math.min(task.rows.size(), Integer.parseInt(params.get("end").get(0)));
        ObjectNode answer = MAPPER.createObjectNode();
        task.header.forEach(answer.putArray("header")::add);
        answer.put("total", Math.max(0, end - start + 1));
        ArrayNode datas = answer.putArray("datas");
        for (int i = start; i <= end; i++) {
            ArrayNode row = datas.addArray();
            task.rows.get(i - 1).forEach(cell -> row.add(cell.getBytes(StandardCharsets.UTF_8)));
        }
        reply(exchange, 200, answer);
    }
}
