/*
 * Stand-in for the tracking server (its address is not in the sources): a small HTTP server on
 * loopback that takes an event's fields, keeps and prints each event, and answers
 * {"result":"ok"}, or {"result":"error"} when type, category or action is missing.
 */
package nl.bellenia.beatonal.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackService {
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public TrackService() throws IOException {
        server = ShortUrlService.serve(exchange -> {
            Map<String, String> event = ShortUrlService.query(exchange);
            boolean complete = !event.getOrDefault("type", "").isEmpty()
                    && !event.getOrDefault("category", "").isEmpty()
                    && !event.getOrDefault("action", "").isEmpty();
            System.out.println("tracking stand-in: " + (complete ? "event " : "refused ") + event);
            if (complete) {
                events.add(event);
            }
            ShortUrlService.reply(exchange, complete ? "{\"result\":\"ok\"}" : "{\"result\":\"error\"}");
        });
    }

    /** The address to point the app's setting at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
    }
}
