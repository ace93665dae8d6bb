/*
 * Runs PostRequestHandler against a LocalServer through a subclass whose parseResponse returns the
 * status and raw body. This shows that a map is posted as JSON with the application/json
 * Content-Type, and that a 404 body reaches parseResponse instead of failing. A second test points
 * the handler at a port with no listener and expects SocketTimeoutException.
 */
package com.mideto.core.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mideto.test.LocalServer;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

class RequestHandlerTest {

    /**
     * Echoes what reached parseResponse.
     */
    private final PostRequestHandler<Map<String, String>, String> handler =
            new PostRequestHandler<>(new RestTemplate()) {
                @Override
                protected String parseResponse(String response, Integer responseStatusCode) {
                    return responseStatusCode + " " + response;
                }
            };

    @Test
    void postsJsonAndParsesSuccessAndErrorReplies() throws Exception {
        // Any path other than /ok gets a 404, so the second call exercises the error reply.
        try (LocalServer server = new LocalServer(request -> request.path().equals("/ok")
                ? new LocalServer.Reply(200, "{\"echo\":" + request.body() + "}")
                : new LocalServer.Reply(404, "{\"error\":\"missing\"}"))) {
            assertEquals("200 {\"echo\":{\"name\":\"mideto\"}}",
                    handler.execute(Map.of("name", "mideto"), server.url("/ok")));
            assertEquals("application/json",
                    server.requests().get(0).headers().getFirst("Content-Type"));

            assertEquals("404 {\"error\":\"missing\"}", handler.execute(Map.of(), server.url("/nothing")));
        }
    }

    @Test
    void refusedConnectionBecomesSocketTimeout() throws Exception {
        // Binding port 0 takes a free port from the system. Closing that socket before the call
        // leaves nothing listening there, so the connection is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertThrows(SocketTimeoutException.class,
                () -> handler.execute(Map.of(), "http://127.0.0.1:" + port + "/"));
    }
}
