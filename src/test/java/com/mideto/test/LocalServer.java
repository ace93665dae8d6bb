/*
 * HTTP peer for tests. The constructor binds a JDK HttpServer to the loopback address on a free
 * port and starts it. Every request, on any path, is read in full, recorded in a thread-safe list
 * and answered with its handler's Reply as JSON. Tests build their target with url, inspect
 * requests afterwards, and close the server when they are done.
 */
package com.mideto.test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * An HTTP peer on localhost, on an ephemeral port, that records each request and answers it with
 * the reply its handler gives. A reply with status 0 is cut short: the connection closes in the
 * middle of a chunked body.
 */
public class LocalServer implements AutoCloseable {

    public record Request(String path, Headers headers, String body) {
        /**
         * Reads the body as a URL-encoded form. Pairs are split on each ampersand and then on the
         * first equals sign only, and names and values are decoded as UTF-8. A pair without an
         * equals sign maps to an empty string, a repeated name keeps its last value, and an empty
         * body gives one empty name.
         */
        public Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return form;
        }
    }

    public record Reply(int status, String body) {
    }

    private final HttpServer server;
    /**
     * Copy-on-write because the server thread adds to the list while tests read and clear it.
     */
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public LocalServer(Function<Request, Reply> handler) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            Reply reply = handler.apply(request);
            byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A response length of 0 selects chunked encoding. The body is flushed and then the
            // exception ends the exchange without the final chunk, so the client sees a broken
            // reply instead of a status.
            if (reply.status() == 0) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("cut short");
            }
            exchange.sendResponseHeaders(reply.status(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Request> requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
