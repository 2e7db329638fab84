package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in ID service: one table exid -> {exid, longid (from a counter), uuid}. POST .../v3/ids {"exids":[{exid}]}
 * answers the existing mappings; POST .../v3/ids/create {"ids":[{exid, uuid}]} creates the missing ones;
 * POST .../v3/ids/uuids {"longids":[..]} answers by long id. Each reply is {"ids":[{exid, longid, uuid}]}.
 */
public class IdService extends StandinService {
    private static final String PATH = "/rest/utrafficinvidgenservice/v3/ids";

    private final Map<String, Map<String, String>> byExid = new LinkedHashMap<>();

    private final Map<String, Map<String, String>> byLongid = new HashMap<>();

    private long counter = 100000L;

    @Override
    public void register(HttpServer server, Path seedDir) {
        server.createContext(PATH, handler(exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonNode request = MAPPER.readTree(body(exchange));
            List<Map<String, String>> ids = new ArrayList<>();
            synchronized (this) {
                if (PATH.equals(path)) {
                    request.path("exids").forEach(node -> addIfPresent(ids, byExid, node.path("exid").asText()));
                } else if ((PATH + "/create").equals(path)) {
                    request.path("ids").forEach(node -> ids.add(create(node)));
                } else if ((PATH + "/uuids").equals(path)) {
                    request.path("longids").forEach(node -> addIfPresent(ids, byLongid, node.asText()));
                } else {
                    reply(exchange, 404, Map.of("error", "not found"));
                    return;
                }
            }
            reply(exchange, 200, Map.of("ids", ids));
        }));
    }

    private static void addIfPresent(List<Map<String, String>> ids, Map<String, Map<String, String>> table,
            String key) {
        if (table.containsKey(key)) {
            ids.add(table.get(key));
        }
    }

    private Map<String, String> create(JsonNode node) {
        String exid = node.path("exid").asText();
        return byExid.computeIfAbsent(exid, key -> {
            String uuid = node.path("uuid").asText(UUID.randomUUID().toString());
            Map<String, String> mapping = Map.of("exid", key, "longid", String.valueOf(++counter), "uuid", uuid);
            byLongid.put(mapping.get("longid"), mapping);
            return mapping;
        });
    }
}
