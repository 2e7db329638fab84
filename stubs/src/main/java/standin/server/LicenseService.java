package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Map;

/**
 * Stand-in licence service: every request, any verb, is refused with 403. A licence stand-in never grants.
 */
public class LicenseService extends StandinService {
    @Override
    public void register(HttpServer server, Path seedDir) {
        server.createContext("/rest/plat/license/v1/", handler(exchange -> {
            body(exchange);
            reply(exchange, 403, Map.of("error", "licence refused"));
        }));
    }
}
