/*
 * Stand-in for com.newrelic.logging.log4j1.NewRelicLayout (the New Relic log4j 1 extension, which
 * no registry here serves). It writes each event as one JSON line with the message, timestamp,
 * level, logger name, thread name and, when there is one, the throwable's text.
 */
package com.newrelic.logging.log4j1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Formats log4j events as JSON lines.
 */
public class NewRelicLayout extends Layout {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String format(final LoggingEvent event) {
        final Map<String, Object> line = new LinkedHashMap<>();
        line.put("message", event.getRenderedMessage());
        line.put("timestamp", event.getTimeStamp());
        line.put("log.level", event.getLevel().toString());
        line.put("logger.name", event.getLoggerName());
        line.put("thread.name", event.getThreadName());
        final String[] throwable = event.getThrowableStrRep();
        if (throwable != null) {
            line.put("error.stack", String.join("\n", throwable));
        }
        try {
            return MAPPER.writeValueAsString(line) + LINE_SEP;
        } catch (JsonProcessingException exception) {
            return event.getRenderedMessage() + LINE_SEP;
        }
    }

    /**
     * The throwable is written inside the JSON line, so appenders must not print it again.
     */
    @Override
    public boolean ignoresThrowable() {
        return false;
    }

    @Override
    public void activateOptions() {
    }
}
