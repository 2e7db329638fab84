package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The stand-in platform server: one small HTTP server on 127.0.0.1 with every stand-in service, each in its
 * own class with an in-memory store. Paths that no service knows answer 404.
 * Usage: PlatformServer port [seed folder].
 */
public final class PlatformServer {
    private PlatformServer() {
    }

    /**
     * Starts the server; port 0 takes a free port, which server.getAddress().getPort() tells.
     */
    public static HttpServer start(int port, Path seedDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        InventoryStore inventory = new InventoryStore();
        List<StandinService> services = List.of(
                new LicenseService(),
                new SystemAccessService(),
                new DriverRouterService(),
                new SelfCollectService(),
                new DataCatalogService(),
                new MqProxyService(),
                new FaultService(),
                new ThresholdService(),
                new OlapService(),
                new SiteSettingService(),
                new InventoryWriteService(inventory),
                new IdService(),
                new InventoryQueryService(inventory),
                new ResourceViewService());
        for (StandinService service : services) {
            service.register(server, seedDir);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("stand-in platform server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
