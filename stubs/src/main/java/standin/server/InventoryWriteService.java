package standin.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Stand-in inventory write service (collector): POST /rest/trafficinvcollectorservice/v1/inv/data with
 * {action, owner, resType, dataType "inv"|"relation", datas} writes the rows into the shared inventory store.
 */
public class InventoryWriteService extends StandinService {
    private final InventoryStore store;

    public InventoryWriteService(InventoryStore store) {
        this.store = store;
    }

    @Override
    public void register(HttpServer server, Path seedDir) {
        server.createContext("/rest/trafficinvcollectorservice/v1/inv/data", handler(exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())
                    || !"/rest/trafficinvcollectorservice/v1/inv/data".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, Map.of("error", "not found"));
                return;
            }
            Map<String, Object> request = MAPPER.readValue(body(exchange), new TypeReference<Map<String, Object>>() {
            });
            Object datas = request.get("datas");
            if (request.get("action") == null || request.get("resType") == null || !(datas instanceof List)) {
                reply(exchange, 400, Map.of("error", "action, resType and datas are required"));
                return;
            }
            store.write((String) request.get("action"), (String) request.get("resType"),
                    (String) request.get("dataType"), (List<Map<String, Object>>) datas);
            reply(exchange, 200, Map.of("result", "success"));
        }));
    }
}
