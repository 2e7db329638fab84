package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

/**
 * Stand-in self-collect forward service: POST /rest/analyzeradapterservice/v1/selfcollect/forward with a JSON
 * array of records appends them to its store (200; a body that is not an array is 400); GET on the same path
 * answers the stored records.
 */
public class SelfCollectService extends StandinService {
    private final ArrayNode records = MAPPER.createArrayNode();

    @Override
    public void register(HttpServer server, Path seedDir) {
        server.createContext("/rest/analyzeradapterservice/v1/selfcollect/forward", handler(exchange -> {
            synchronized (records) {
                if ("GET".equals(exchange.getRequestMethod())) {
                    reply(exchange, 200, records);
                    return;
                }
                JsonNode posted = MAPPER.readTree(body(exchange));
                if (!posted.isArray()) {
                    reply(exchange, 400, "{\"error\":\"a JSON array of records is expected\"}");
                    return;
                }
                records.addAll((ArrayNode) posted);
                reply(exchange, 200, "{}");
            }
        }));
    }
}
