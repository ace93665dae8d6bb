/*
 * Starts TestHost with monitoring enabled and aimed at a LocalServer, and registers a MockTracer
 * globally. The first test checks that Logger.fatal posts one JSON report with the monitoring
 * token as a Bearer header and records a finished FatalError span carrying the message. The second
 * shows that a failed post is tried up to app.monitoring.tries more times per message, and that
 * disabling monitoring sends nothing. Both tests share the static server and its swappable
 * handler, so each one clears the recorded requests first.
 */
package com.mideto.core.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mideto.core.configuration.Configuration;
import com.mideto.core.logging.Logger;
import com.mideto.test.LocalServer;
import com.mideto.test.LocalServer.Reply;
import com.mideto.test.TestHost;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.opentracing.mock.MockSpan;
import io.opentracing.mock.MockTracer;
import io.opentracing.util.GlobalTracer;

import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(classes = TestHost.class, properties = {
        "spring.application.name=fatal-test",
        "app.country.code=KE",
        "app.monitoring.enabled=true",
        "app.monitoring.token=monitoring-token",
        "app.monitoring.tries=2"})
@DirtiesContext
class FatalReportTest {

    // Static so that the same tracer can be registered in monitoringUrl before the context starts
    // and then read by the tests.
    private static final MockTracer TRACER = new MockTracer();
    // The server's handler delegates to this field, so each test can set its own reply. It is
    // volatile because the server answers requests on a different thread from the one that sets
    // it.
    private static volatile Function<LocalServer.Request, Reply> monitoring;
    private static LocalServer server;

    @Autowired
    private Configuration configuration;

    @DynamicPropertySource
    static void monitoringUrl(DynamicPropertyRegistry registry) throws Exception {
        // The tracer is registered before the context exists; registerIfAbsent leaves any global
        // tracer that is already registered in place.
        GlobalTracer.registerIfAbsent(TRACER);
        // The lambda reads monitoring when each request arrives, not when the server is created,
        // so each test can set the field later.
        server = new LocalServer(request -> monitoring.apply(request));
        registry.add("app.monitoring.url", () -> server.url("/monitoring"));
    }

    @AfterAll
    static void stop() {
        // The server outlives the individual tests and is stopped once, after all of them.
        server.close();
    }

    @Test
    void fatalPostsReportWithTokenAndRecordsSpan() throws Exception {
        server.requests().clear();
        TRACER.reset();
        monitoring = request -> new Reply(200, "{}");

        // The assertions follow with no wait, so the report is expected to have been sent before
        // fatal returns.
        Logger.fatal("database down", new IllegalStateException("boom"));

        assertEquals(1, server.requests().size());
        LocalServer.Request request = server.requests().get(0);
        assertEquals("Bearer monitoring-token", request.headers().getFirst("Authorization"));
        JsonNode report = new ObjectMapper().readTree(request.body());
        assertEquals("fatal-test", report.get("applicationName").asText());
        assertEquals(getClass().getName(), report.get("fileName").asText());
        assertEquals("fatalPostsReportWithTokenAndRecordsSpan", report.get("functionName").asText());
        assertTrue(report.get("lineNumber").asInt() > 0);
        // exceptionMessage joins the log message and the exception's toString with a single space.
        assertEquals("database down java.lang.IllegalStateException: boom", report.get("exceptionMessage").asText());
        assertEquals("FATAL", report.get("severityLevel").asText());
        assertFalse(report.get("serverName").asText().isEmpty());
        // timeLogged uses the default hub pattern, with milliseconds.
        assertTrue(report.get("timeLogged").asText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));

        assertEquals(1, TRACER.finishedSpans().size());
        MockSpan span = TRACER.finishedSpans().get(0);
        assertEquals("FatalError", span.operationName());
        assertEquals(true, span.tags().get("error"));
        assertEquals("fatalPostsReportWithTokenAndRecordsSpan", span.tags().get("METHOD_NAME"));
        // A builder without a start time still logs its event on the span.
        assertEquals(1, span.logEntries().size());
        assertEquals("database down", span.logEntries().get(0).fields().get("message"));
    }

    @Test
    void failingMonitoringIsTriedAgainAndDisabledMonitoringPostsNothing() {
        server.requests().clear();
        // Status 0 makes LocalServer cut the reply short, so every try fails.
        monitoring = request -> new Reply(0, "{}");
        Logger.fatal("database down", new IllegalStateException("boom"));
        // The first try and app.monitoring.tries more.
        assertEquals(3, server.requests().size());

        // One instance gives each message the full number of tries.
        server.requests().clear();
        // A second MonitoringAPI built from the same configuration shows that the tries are not
        // used up across messages: two invocations give three tries each, six in all.
        MonitoringAPI api = new MonitoringAPI(configuration);
        api.invoke(new MonitorMessage());
        api.invoke(new MonitorMessage());
        assertEquals(6, server.requests().size());

        server.requests().clear();
        // Monitoring is switched off on the shared bean by reflection and switched back on in
        // finally, so the other test still sees it enabled.
        ReflectionTestUtils.setField(configuration, "monitoringEnabled", false);
        try {
            Logger.fatal("database down", new IllegalStateException("boom"));
        } finally {
            ReflectionTestUtils.setField(configuration, "monitoringEnabled", true);
        }
        assertEquals(0, server.requests().size());
    }
}
