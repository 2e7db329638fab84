package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

/**
 * Stand-in site settings: a user's time settings from site_settings.json ({"users":[{"userId","userName",
 * "timeInfo":{..},"SystemSettings":{..}}]}), asked by user id with the user's name in the x-user-name header
 * (an unknown user or another name answers 404), and the system time zone, which is this machine's.
 */
public class SiteSettingService extends StandinService {
    @Override
    public void register(HttpServer server, Path seedDir) throws IOException {
        JsonNode users = seed(seedDir, "site_settings.json").path("users");
        server.createContext("/rest/adminhome/v1/sitecustom", handler(exchange -> {
            String userId = query(exchange).getOrDefault("userId", List.of("")).get(0);
            String userName = exchange.getRequestHeaders().getFirst("x-user-name");
            for (JsonNode user : users) {
                if (user.path("userId").asText().equals(userId) && user.path("userName").asText().equals(userName)) {
                    reply(exchange, 200, Map.of("timeInfo", user.path("timeInfo"),
                            "SystemSettings", user.path("SystemSettings")));
                    return;
                }
            }
            reply(exchange, 404, Map.of("error", "unknown user"));
        }));
        server.createContext("/rest/plat/auditapp/v1/time/zoneInfo", handler(exchange -> {
            ZoneId zone = ZoneId.systemDefault();
            reply(exchange, 200, Map.of("zoneId", zone.getId(),
                    "zoneOffset", ZonedDateTime.now(zone).getOffset().getId()));
        }));
    }
}
