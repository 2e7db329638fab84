package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the stand-in platform services: each registers its paths on the server and answers JSON from an
 * in-memory store, filled by the project's own writes or from the JSON seed files of the run.
 */
public abstract class StandinService {
    protected static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * One request of a service; an exception answers 500 with its message.
     */
    protected interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    public abstract void register(HttpServer server, Path seedDir) throws IOException;

    /**
     * The seed file of that name in the seed folder, or a missing node where there is none.
     */
    protected static JsonNode seed(Path seedDir, String fileName) throws IOException {
        if (seedDir == null || !Files.exists(seedDir.resolve(fileName))) {
            return MissingNode.getInstance();
        }
        return MAPPER.readTree(seedDir.resolve(fileName).toFile());
    }

    protected static HttpHandler handler(Handler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "{\"error\":" + MAPPER.writeValueAsString(String.valueOf(e)) + "}");
            } finally {
                exchange.close();
            }
        };
    }

    protected static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The query parameters, decoded, each with all its values in order.
     */
    protected static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    /**
     * Sends a String body as it is and any other body as JSON.
     */
    protected static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : MAPPER.writeValueAsString(body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
