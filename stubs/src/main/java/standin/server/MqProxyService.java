package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Stand-in MQ proxy: GET /rest/mqproxy/topicInfo?topicName=T answers 200 with the topic's info for a topic named
 * in the seed file mqproxy.json ({"topics":["name", ..]}), else 404.
 */
public class MqProxyService extends StandinService {
    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        JsonNode topics = seed(seedDir, "mqproxy.json").path("topics");
        server.createContext("/rest/mqproxy/topicInfo", handler(exchange -> {
            String topic = query(exchange).getOrDefault("topicName", List.of("")).get(0);
            for (JsonNode known : topics) {
                if (topic.equals(known.asText())) {
                    reply(exchange, 200, Map.of("topicName", topic, "partitions", 1));
                    return;
                }
            }
            reply(exchange, 404, "{\"error\":\"topic not found\"}");
        }));
    }
}
