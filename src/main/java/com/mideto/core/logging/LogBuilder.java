/*
 * Builds one pipe-separated log line and hands it to the matching Logger level method.
 * Construction reads the application name from Logger's static configuration and the caller's
 * class, method and line from the stack. Fluent setters then override or add fields, and build
 * assembles them in a fixed key order: unique and MDC entries sit in the middle, and the exception
 * summary and, in debug mode, its stack trace come last. fatal also opens a tracing span and, when
 * a configuration exists, posts a MonitorMessage.
 */
package com.mideto.core.logging;

import com.mideto.core.monitoring.MonitorMessage;
import com.mideto.core.monitoring.MonitoringAPI;

import io.opentracing.Scope;
import io.opentracing.Span;
import io.opentracing.Tracer;
import io.opentracing.tag.Tags;
import io.opentracing.util.GlobalTracer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.MDC;
import org.apache.log4j.lf5.LogLevel;

public class LogBuilder {
    /**
     * Stack frame read by fromDefaults: counting getStackTrace, fromDefaults, the constructor and
     * Logger.builder, frame 4 is whoever called Logger.builder. Field initializers run before the
     * constructor body, so the value is set in time.
     */
    protected Integer STACK_INDEX = 4;
    private String applicationName;
    private String message;
    private String file;
    private String method;
    private Integer line;
    private Throwable exception;
    private String countyCode;
    private String serviceCode;
    private String clientCode;
    private String msisdn;
    private Integer status;
    /**
     * Elapsed time already formatted with a ms suffix, e.g. "2.5 ms".
     */
    private String tat;
    private String unique;

    /**
     * Constructors are protected, so code outside the package and its subclasses gets instances
     * through Logger.builder, which gives the stack depth that STACK_INDEX expects.
     */
    protected LogBuilder() {
        this.fromDefaults();
    }

    protected LogBuilder(final String message) {
        this.message = message;
        this.fromDefaults();
    }

    protected LogBuilder(final String message, final String unique) {
        this.unique = unique;
        this.message = message;
        this.fromDefaults();
    }

    /**
     * Null until Logger.initialize runs; every use in this class checks for that.
     */
    protected LogConfiguration getConfiguration() {
        return Logger.configuration();
    }

    private void fromDefaults() {
        final LogConfiguration configuration = this.getConfiguration();
        if (configuration != null) {
            this.applicationName = configuration.getApplicationName();
        }
        StackTraceElement ste = Thread.currentThread().getStackTrace()[STACK_INDEX]; //Get the caller function.
        this.file = ste.getClassName();
        this.line = ste.getLineNumber();
        this.method = ste.getMethodName();
    }

    /**
     * Yields e.g. " java.io.IOException: refused", with a leading space so it can follow the
     * message directly, or an empty string when no exception is set.
     */
    private String exceptionMessage() {
        String out = "";
        if (this.exception != null) {
            out = " " + this.exception.getClass().getName() + ": " + this.exception.getLocalizedMessage();
        }
        return out;
    }

    private String exceptionStackTrace() {
        String out = "";
        final LogConfiguration configuration = this.getConfiguration();
        // The full trace is added only when a configuration exists and reports debug mode.
        if ((this.exception != null) && configuration != null && configuration.isDebug()) {
            final StringWriter errors = new StringWriter();
            this.exception.printStackTrace(new PrintWriter(errors));
            out = "\n" + errors.toString();
        }
        return out;
    }

    public LogBuilder tat(final Number tat) {
        this.tat = tat + " ms";
        return this;
    }

    /**
     * Converts a Benchmark.start timestamp into milliseconds: a start 2,500,000 ns ago gives 2.5,
     * stored as "2.5 ms".
     */
    public LogBuilder start(final Long start) {
        return this.tat(Benchmark.elapsed(start));
    }

    /**
     * Frame 3 is the code calling line(), past getStackTrace, lineIndex and line itself; file()
     * and method() count the same way.
     */
    public LogBuilder line() {
        return this.lineIndex(3);//+1 Comes from where the builder is being used
    }

    /**
     * The index counts from getStackTrace at 0, so callers pick a depth relative to their own
     * frame; Logger's String helpers pass 3 to skip themselves.
     */
    public LogBuilder lineIndex(final Integer index) {
        return this.line(Thread.currentThread().getStackTrace()[index].getLineNumber());
    }

    public LogBuilder line(final Integer line) {
        this.line = line;
        return this;
    }

    public LogBuilder file() {
        return this.file(3);
    }

    protected LogBuilder file(final Integer index) {
        String fullClassName = Thread.currentThread().getStackTrace()[index].getClassName();
        return this.file(fullClassName);
    }

    public LogBuilder file(final String file) {
        this.file = file;
        return this;
    }

    public LogBuilder method() {
        return this.method(3);
    }

    protected LogBuilder method(final Integer index) {
        return this.method(Thread.currentThread().getStackTrace()[index].getMethodName());
    }

    public LogBuilder method(final String method) {
        this.method = method;
        return this;
    }

    public LogBuilder countyCode(final String countyCode) {
        this.countyCode = countyCode;
        return this;
    }

    public LogBuilder unique(final String unique) {
        this.unique = unique;
        return this;
    }

    public LogBuilder message(final String message) {
        this.message = message;
        return this;
    }

    public LogBuilder status(final Integer status) {
        this.status = status;
        return this;
    }

    public LogBuilder msisdn(final String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public LogBuilder clientCode(final String clientCode) {
        this.clientCode = clientCode;
        return this;
    }

    public LogBuilder serviceCode(final String serviceCode) {
        this.serviceCode = serviceCode;
        return this;
    }

    public LogBuilder applicationName(final String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public LogBuilder exception(final Throwable exception) {
        this.exception = exception;
        return this;
    }

    /**
     * Yields e.g. "com.app.Job | FUNCTION : run | LINE : 42 | TAT : 2.5 ms | MESSAGE : done", with
     * fields that are null or empty left out.
     */
    public String build() {
        StringBuilder log = new StringBuilder()
                .append(this.file);

        this.append(log, "FUNCTION", this.method);
        this.append(log, "LINE", this.line);
        this.append(log, "COUNTRYCODE", this.countyCode);
        this.append(log, "APPLICATION", this.applicationName);

        this.addUnique(log);

        this.append(log, "SERVICECODE", this.serviceCode);
        this.append(log, "CLIENTCODE", this.clientCode);
        this.append(log, "MSISDN", this.msisdn);
        this.append(log, "TAT", this.tat);

        this.append(log, "STATUS", this.status);
        this.append(log, "MESSAGE", this.message);

        log.append(this.exceptionMessage());
        log.append(this.exceptionStackTrace());

        return log.toString();
    }

    /**
     * Skips null values and values whose string form is empty, so unset fields leave no dangling
     * key.
     */
    private StringBuilder append(final StringBuilder builder, final String key, final Object value) {
        if ((value != null) && !String.valueOf(value).isEmpty()) {
            builder.append(" | ").append(key).append(" : ").append(value);
        }
        return builder;
    }

    private StringBuilder addUnique(final StringBuilder builder) {
        // The unique value is written bare, with no key, right after APPLICATION.
        if (this.unique != null) {
            builder.append(" | ").append(this.unique);
        }

        // The MDC context can be null when nothing was put on this thread; otherwise each entry
        // follows as key : value, under the same empty-value rule.
        if (MDC.getContext() != null) {
            MDC.getContext().forEach((key, value) -> append(builder, String.valueOf(key), value));
        }

        return builder;
    }

    public void info() {
        Logger.info(this);
    }

    public void error() {
        Logger.error(this);
    }

    public void warn() {
        Logger.warn(this);
    }

    /**
     * The FATAL line is written before tracing and monitoring run, so it is already recorded
     * whatever the later steps do.
     */
    public void fatal() {
        Logger.fatal(this);

        //Then Let's monitor it.
        this.monitor();

        final LogConfiguration configuration = this.getConfiguration();
        if (configuration != null) {
            final MonitorMessage monitor = new MonitorMessage();

            monitor.setCountryCode(this.countyCode);
            monitor.setApplicationName(this.applicationName);
            monitor.setFileName(this.file);
            monitor.setFunctionName(this.method);
            monitor.setLineNumber(this.line);
            // The exception summary is appended to the message, e.g. "db down
            // java.sql.SQLException: timeout".
            monitor.setExceptionMessage(this.message + this.exceptionMessage());
            monitor.setSeverityLevel(LogLevel.FATAL.getLabel());
            final MonitoringAPI monitorWritter = new MonitoringAPI(configuration);
            monitorWritter.invoke(monitor);
        }
    }

    /**
     * Reports the fatal event to whatever tracer GlobalTracer holds, as an error-tagged FatalError
     * span carrying the caller, the unique value, MDC entries and a log event.
     */
    private void monitor() {
        final Tracer tracer = GlobalTracer.get();
        final Span span = tracer.buildSpan("FatalError").start();
        // Activating the span makes it current while tags are set; try-with-resources closes the
        // scope, and finally still finishes the span if tagging throws.
        try (final Scope scope = tracer.scopeManager().activate(span)) {
            Tags.ERROR.set(span, true);
            span.setTag("METHOD_NAME", this.method);
            span.setTag("CLASS_NAME", this.file);

            if (this.unique != null) {
                span.setTag("UNIQUE", this.unique);
            }

            if (MDC.getContext() != null) {
                MDC.getContext().forEach((key, value) -> span.setTag(String.valueOf(key), String.valueOf(value)));
            }

            // A builder without an exception or a start time has null fields, which Map.of rejects.
            final Map<String, Object> fields = new HashMap<>();
            fields.put("event", "fatal error");
            fields.put("error.kind", "monitored");
            fields.put("error.object", this.exception);
            fields.put("message", this.message);
            fields.put("tat", this.tat);
            span.log(fields);

        } catch (final Exception ex) {
            //Do not throw this exception
            Logger.trace("Error creating fatal trace.", ex);
        } finally {
            span.finish();
        }
    }

    public void debug() {
        Logger.debug(this);
    }

    public void trace() {
        Logger.trace(this);
    }

    @Override
    public String toString() {
        return this.build();
    }
}
