/*
 * Stand-in for com.newrelic.logging.log4j1.NewRelicAsyncAppender (the New Relic log4j 1 extension,
 * which no registry here serves). It is a plain log4j AsyncAppender: events are handed on
 * asynchronously to the appenders added to it, which format them with NewRelicLayout.
 */
package com.newrelic.logging.log4j1;

import org.apache.log4j.AsyncAppender;

/**
 * Asynchronous appender that New Relic log forwarding reads from.
 */
public class NewRelicAsyncAppender extends AsyncAppender {
}
