package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Stand-in system-access service: the controllers of the seed file systemaccess.json
 * ({"controllers":[{instanceId, nativeId, productName, version}]}). GET .../accesspoint/instances lists them all,
 * GET .../accesspoint/instance/{instanceId} answers one, or 404 for an unknown id.
 */
public class SystemAccessService extends StandinService {
    private static final String BASE = "/rest/system-access/v1/accesspoint/";

    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        JsonNode controllers = seed(seedDir, "systemaccess.json").path("controllers");
        server.createContext(BASE, handler(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(BASE + "instances")) {
                reply(exchange, 200, controllers.isArray() ? controllers : MAPPER.createArrayNode());
                return;
            }
            if (path.startsWith(BASE + "instance/")) {
                String id = path.substring((BASE + "instance/").length());
                for (JsonNode controller : controllers) {
                    if (id.equals(controller.path("instanceId").asText())) {
                        reply(exchange, 200, controller);
                        return;
                    }
                }
            }
            reply(exchange, 404, "{\"error\":\"not found\"}");
        }));
    }
}
