package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Stand-in driver router and controller. GET /rest/ies/driverrouter/v1/connector/url?protocol=REST&amp;serviceUrl=S
 * answers {"data":{"url":"http://&lt;this server&gt;S"}}. POST /v1/message stands in for the controller behind the
 * connector: it reads the message (method, url, payload) and answers {"responseCode":200,"response":text}, where
 * text is a JSON object computed from that method, url and payload.
 */
public class DriverRouterService extends StandinService {
    @Override
    public void register(HttpServer server, Path seedDir) {
        server.createContext("/rest/ies/driverrouter/v1/connector/url", handler(exchange -> {
            Map<String, List<String>> query = query(exchange);
            if (!List.of("REST").equals(query.get("protocol")) || !query.containsKey("serviceUrl")) {
                reply(exchange, 404, "{\"error\":\"no connector\"}");
                return;
            }
            String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + query.get("serviceUrl").get(0);
            reply(exchange, 200, Map.of("data", Map.of("url", url)));
        }));
        server.createContext("/v1/message", handler(exchange -> {
            JsonNode message = MAPPER.readTree(body(exchange));
            ObjectNode response = MAPPER.createObjectNode();
            response.put("nativeId", message.path("nativeId").asText());
            response.put("method", message.path("method").asText());
            response.put("url", message.path("url").asText());
            response.put("payload", message.path("payload").asText(null));
            reply(exchange, 200, Map.of("responseCode", 200, "response", MAPPER.writeValueAsString(response)));
        }));
    }
}
