/*
 * Starts TestHost with console and file logging at DEBUG in PROD, writing into a fresh temporary
 * directory. One test checks that Configuration binds the given properties, fills defaults for the
 * rest, and is the same bean Logger holds. The other checks that each level goes to its own file,
 * and that each line carries the caller, application name, MDC requestId and an optional MSISDN in
 * a fixed order.
 */
package com.mideto.core.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mideto.core.configuration.ApplicationConfiguration.Environment;
import com.mideto.core.configuration.Configuration;
import com.mideto.core.logging.LogConfiguration.LogMode;
import com.mideto.test.LogFiles;
import com.mideto.test.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.log4j.MDC;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = TestHost.class, properties = {
        "spring.application.name=start-test",
        "app.log.modes=CONSOLE,FILE",
        "app.log.level=DEBUG",
        "app.environment=PROD",
        "app.monitoring.tries=4"})
@DirtiesContext
class StartAndLoggingTest {

    // Static because the DynamicPropertySource method is static and runs before the context
    // starts; the tests read the log files from this directory.
    private static Path logs;

    @Autowired
    private Configuration configuration;

    @DynamicPropertySource
    static void logPath(DynamicPropertyRegistry registry) throws Exception {
        // A new directory on each run means output from earlier runs can't satisfy the awaits
        // below.
        logs = Files.createTempDirectory("mideto-logs");
        // The path is given with a trailing slash, and the files are then expected inside it as
        // app_info.log, app_warn.log and app_error.log.
        registry.add("app.log.path", () -> logs + "/");
    }

    @Test
    void bindsPropertiesWithDefaultsAndInitialisesLogger() {
        assertEquals("start-test", configuration.getApplicationName());
        assertEquals(List.of(LogMode.CONSOLE, LogMode.FILE), configuration.getLogModes());
        assertEquals(Environment.PROD, configuration.getEnvironment());
        // isDebug is false even though the level is DEBUG, in line with the later note that PROD
        // is not a debug environment.
        assertFalse(configuration.isDebug());
        assertEquals(4, configuration.getMonitoringMaxTries());

        // None of the values from here on are set in the properties, so these assertions pin their
        // defaults.
        assertEquals("GEN", configuration.getCountryCode());
        assertEquals("app_error.log", configuration.getErrorLogFile());
        assertFalse(configuration.isMonitoringEnabled());
        assertEquals("oauth/token", configuration.getCasOauthTokenPath());
        assertEquals(10L, configuration.getCasOauthTokenLeeway());
        assertEquals("yyyy-MM-dd HH:mm:ss.SSS", configuration.getHubTimeFormat());

        // assertSame shows that startup handed this very bean to the static Logger, not an equal
        // copy.
        assertSame(configuration, Logger.configuration());
    }

    @Test
    void writesEachLevelToItsOwnFile() throws Exception {
        // The MDC value is removed in finally, so it can't leak into later logging on the same
        // thread.
        MDC.put("requestId", "r-1");
        try {
            Logger.info("info line");
            // The builder form adds an MSISDN field, which the warn file check below expects
            // between requestId and the message.
            Logger.builder("warn line").msisdn("254700000001").warn();
            Logger.error("error line", new IllegalStateException("boom"));
        } finally {
            MDC.remove("requestId");
        }

        String prefix = getClass().getName() + " | FUNCTION : writesEachLevelToItsOwnFile | LINE : ";
        String info = LogFiles.await(logs.resolve("app_info.log"), "info line");
        // The pattern fixes the field order: level, caller class, function, line number,
        // application, MDC requestId, then the message.
        assertTrue(info.matches("(?s).*: INFO  : .* : " + prefix.replace("|", "\\|")
                + "\\d+ \\| APPLICATION : start-test \\| requestId : r-1 \\| MESSAGE : info line\\R.*"), info);
        // Each file receives only its own level, so the other two messages must be absent.
        assertFalse(info.contains("warn line") || info.contains("error line"), info);

        String warn = LogFiles.await(logs.resolve("app_warn.log"), "warn line");
        assertTrue(warn.contains("| requestId : r-1 | MSISDN : 254700000001 | MESSAGE : warn line"), warn);

        String error = LogFiles.await(logs.resolve("app_error.log"), "error line");
        // PROD is not a debug environment, so the exception text comes without its stack.
        assertTrue(error.contains(prefix), error);
        assertTrue(error.contains("| MESSAGE : error line java.lang.IllegalStateException: boom\n"), error);
        // Stack frames are printed as a tab followed by "at", so the absence of that text shows
        // that no stack trace was written.
        assertFalse(error.contains("\tat "), error);
        assertFalse(error.contains("info line") || error.contains("warn line"), error);
    }
}
