package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the promo web tool that the app's Globals URLs name (app.php), serving on loopback.
 * GET /app.php?option=...&app=...&store=... answers with the promo held under the key
 * "app.store.option": for "version" JSON with version and url, for "start" JSON with title,
 * description, url, max_views, id and start_toast, for "exit" the exit page's HTML. Anything
 * it holds nothing for answers 404.
 *
 * On its own: java stubs/promo/PromoServer.java [port] [promos file]
 */
public class PromoServer {
    private final HttpServer server;
    private final Properties promos;

    public PromoServer(Properties promos, int port) throws IOException {
        this.promos = promos;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app.php", this::answer);
        server.start();
    }

    /** The scheme, host and port that take the place of the real tool's. */
    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String option = query.get("option");
        String promo = promos.getProperty(query.get("app") + "." + query.get("store") + "." + option);
        byte[] body = (promo == null ? "No such promo" : promo).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "exit".equals(option) ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(promo == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Properties load(String file) throws IOException {
        Properties promos = new Properties();
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            promos.load(in);
        }
        return promos;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PromoServer server = new PromoServer(load(args.length > 1 ? args[1] : "stubs/promo/promos.properties"), port);
        System.out.println("Promo tool stand-in at " + server.address() + "/app.php");
    }
}
