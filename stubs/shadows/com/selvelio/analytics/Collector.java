// Stands in for the analytics collector (the Snowplow collector at the host the app is given):
// an HTTP server on 127.0.0.1 that records each event posted to it, decoded, with the path it came on.
package com.selvelio.analytics;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Collector implements AutoCloseable {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** One event as the collector received it: its self-describing data and its contexts by schema. */
    public static class Event {
        public String path, appId, schema;
        public JsonNode data;
        public final Map<String, JsonNode> contexts = new HashMap<>();
    }

    private final HttpServer server;
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();

    public Collector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            for (JsonNode payload : JSON.readTree(exchange.getRequestBody()).get("data")) {
                Event event = new Event();
                event.path = exchange.getRequestURI().getPath();
                event.appId = payload.path("aid").asText();
                JsonNode ue = decode(payload, "ue_pr", "ue_px").get("data");
                event.schema = ue.get("schema").asText();
                event.data = ue.get("data");
                JsonNode contexts = decode(payload, "co", "cx");
                if (contexts != null) {
                    for (JsonNode context : contexts.get("data")) {
                        event.contexts.put(context.get("schema").asText(), context.get("data"));
                    }
                }
                events.add(event);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** A field the tracker sends as plain JSON or as Base64-encoded JSON. */
    private static JsonNode decode(JsonNode payload, String plain, String encoded) throws IOException {
        if (payload.has(plain)) return JSON.readTree(payload.get(plain).asText());
        if (payload.has(encoded)) return JSON.readTree(Base64.getDecoder().decode(payload.get(encoded).asText()));
        return null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next event received, waiting up to ten seconds; null if none came. */
    public Event take() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
