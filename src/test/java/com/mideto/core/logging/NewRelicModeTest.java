/*
 * Boots TestHost with New Relic logging enabled. The test checks that the logger then carries a
 * NewRelicAsyncAppender and writes one JSON object per line to standard output, which
 * OutputCaptureExtension captures. DirtiesContext drops the context afterwards, so other test
 * classes don't reuse the cached context with this setup.
 */
package com.mideto.core.logging;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mideto.test.LogFiles;
import com.mideto.test.TestHost;
import com.newrelic.logging.log4j1.NewRelicAsyncAppender;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.annotation.DirtiesContext;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = TestHost.class, properties = {
        "spring.application.name=newrelic-test",
        "app.logs.newrelic.enable=true"})
@DirtiesContext
class NewRelicModeTest {

    @Test
    void writesJsonLinesThroughTheNewRelicAppender(CapturedOutput output) throws Exception {
        assertTrue(Collections.list(org.apache.log4j.Logger.getLogger(Logger.class).getAllAppenders()).stream()
                .anyMatch(appender -> appender instanceof NewRelicAsyncAppender));
        Logger.warn("through new relic", new IllegalArgumentException("bad input"));

        // The message field starts with the calling class and method, taken from the call site,
        // followed by the line number.
        String expected = "{\"message\":\"" + getClass().getName()
                + " | FUNCTION : writesJsonLinesThroughTheNewRelicAppender | LINE : ";
        // The appender is asynchronous, so the output is awaited until it contains the message
        // instead of being read at once.
        String out = LogFiles.await(output::getOut, "through new relic");
        assertTrue(out.contains(expected), out);
        // The exception's line break appears as an escaped backslash-n inside the JSON string.
        // Each JSON object ends with a real line break, and the fields follow in a fixed order:
        // message, timestamp, level, logger name and thread name.
        assertTrue(out.matches("(?s).*" + "\\| APPLICATION : newrelic-test \\| MESSAGE : through new relic "
                + "java.lang.IllegalArgumentException: bad input\\\\n.*\",\"timestamp\":\\d+,\"log.level\":\"WARN\","
                + "\"logger.name\":\"com.mideto.core.logging.Logger\",\"thread.name\":\"main\"}\\R.*"), out);
    }
}
