package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Stand-in threshold service: GET /rest/misara/svc-alarm/v1/threshold?type=&lt;resource type&gt; answers the
 * indicator thresholds of the seed alarm-thresholds.json whose resourceTypeId is that type.
 */
public class ThresholdService extends StandinService {
    private static final String PATH = "/rest/misara/svc-alarm/v1/threshold";

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        JsonNode thresholds = seed(seedDir, "alarm-thresholds.json");
        server.createContext(PATH, handler(exchange -> {
            List<String> types = query(exchange).get("type");
            if (!PATH.equals(exchange.getRequestURI().getPath()) || !"GET".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, Map.of("error", "unknown path"));
            } else if (types == null) {
                reply(exchange, 400, Map.of("error", "type is required"));
            } else {
                ArrayNode result = MAPPER.createArrayNode();
                for (JsonNode threshold : thresholds) {
                    if (threshold.path("resourceTypeId").asText().equals(types.get(0))) {
                        result.add(threshold);
                    }
                }
                reply(exchange, 200, result);
            }
        }));
    }
}
