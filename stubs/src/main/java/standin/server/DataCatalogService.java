package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Stand-in data catalog: GET /rest/odae/v2/datacatalog/datasets/{name} answers 200 for a dataset named in the
 * seed file datacatalog.json ({"datasets":["name", ..]}), else 404.
 */
public class DataCatalogService extends StandinService {
    private static final String BASE = "/rest/odae/v2/datacatalog/datasets/";

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        JsonNode datasets = seed(seedDir, "datacatalog.json").path("datasets");
        server.createContext(BASE, handler(exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BASE.length());
            for (JsonNode dataset : datasets) {
                if (name.equals(dataset.asText())) {
                    reply(exchange, 200, Map.of("name", name));
                    return;
                }
            }
            reply(exchange, 404, "{\"error\":\"dataset not found\"}");
        }));
    }
}
