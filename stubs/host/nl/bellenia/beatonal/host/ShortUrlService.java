/*
 * Stand-in for is.gd, the short URL service (it can't be reached here): a small HTTP server on
 * loopback doing the real work in memory. create.php stores a URL under the name asked for, or a
 * new one, and answers https://is.gd/<name>; forward.php answers the URL stored under a short URL
 * or its name, with "~" written as %7E.
 */
package nl.bellenia.beatonal.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShortUrlService {
    public static final String CLASH = "Error: The shortened URL you picked already exists, please choose another.";
    final Map<String, String> urls = new HashMap<>();
    public final HttpServer server;

    public ShortUrlService() throws IOException {
        server = serve(exchange -> {
            Map<String, String> query = query(exchange);
            boolean create = exchange.getRequestURI().getPath().endsWith("/create.php");
            reply(exchange, create ? create(query.get("url"), query.get("shorturl")) : forward(query.get("shorturl")));
        });
    }

    /** The address to point the app's setting at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String create(String url, String name) {
        if (url == null || url.isEmpty()) {
            return "Error: Please enter a valid URL to shorten";
        }
        if (name != null && urls.containsKey(name)) {
            return CLASH;
        }
        for (int n = urls.size(); name == null || urls.containsKey(name); n++) {
            name = "n" + Integer.toString(n, 36);
        }
        urls.put(name, url);
        System.out.println("is.gd stand-in: https://is.gd/" + name + " stands for " + url);
        return "https://is.gd/" + name;
    }

    synchronized String forward(String shortUrl) {
        String url = shortUrl == null ? null : urls.get(shortUrl.substring(shortUrl.lastIndexOf('/') + 1));
        return url == null ? "Error: Please enter a valid short URL" : url.replace("~", "%7E");
    }

    /** Starts a server on a free loopback port. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length < 2 ? "" : URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    public static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
