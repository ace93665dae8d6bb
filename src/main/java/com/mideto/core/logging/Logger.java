/*
 * Holds one log4j logger behind static methods. initialize stores the configuration that
 * LogBuilder reads and rebuilds the appenders. These are an AsyncAppender fanning out to a console
 * and/or per-level rolling files, plus a New Relic async appender when that is enabled. The String
 * convenience methods create a LogBuilder, reset its caller frame to the code calling them, and
 * route it back through the LogBuilder level methods, which end in the *Writter methods.
 */
package com.mideto.core.logging;

import com.mideto.core.exception.StartupException;
import com.newrelic.logging.log4j1.NewRelicAsyncAppender;
import com.newrelic.logging.log4j1.NewRelicLayout;

import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.varia.LevelRangeFilter;

public class Logger {
    /**
     * Single shared instance; the constructor is private, so all output goes through this one
     * log4j logger.
     */
    protected static Logger LOGGER = new Logger();
    /**
     * Static and set only by initialize; it is null before that, which LogBuilder tolerates.
     */
    private static LogConfiguration logConfiguration;
    private final org.apache.log4j.Logger logger;

    private Logger() {
        this.logger = org.apache.log4j.Logger.getLogger(Logger.class);
    }

    private void initLoggers(LogConfiguration configuration) {
        try {
            // Turning off additivity keeps events from also reaching the root logger's appenders,
            // and removing existing appenders lets a repeated initialize replace its outputs
            // rather than stack them.
            logger.setAdditivity(false);
            // Level.toLevel falls back to DEBUG for an unrecognized name.
            logger.setLevel(Level.toLevel(configuration.getLogLevel()));
            logger.removeAllAppenders();
            // The modes feed one AsyncAppender, so writes to the console or files happen off the
            // calling thread.
            var appender = new AsyncAppender();
            configuration.getLogModes().forEach(logMode -> {
                switch (logMode) {
                    case FILE -> appender.addAppender(file(configuration));
                    case CONSOLE -> appender.addAppender(console(configuration));
                }
            });
            // getNewRelicEnabled returns a Boolean, so a null value fails on unboxing here and
            // surfaces as a StartupException.
            if (configuration.getNewRelicEnabled()) {
                // The New Relic appender wraps its own console appender, which uses NewRelicLayout
                // because the flag is true.
                var newRelicAppender = new NewRelicAsyncAppender();
                newRelicAppender.addAppender(console(configuration));
                logger.addAppender(newRelicAppender);
            } else {
                logger.addAppender(appender);
            }
            logger.addAppender(appender);

        } catch (Exception exception) {
            // Any exception during setup is rethrown as a StartupException wrapping the cause.
            throw new StartupException("Failed to initialize loggers.", exception);
        }
    }

    private Appender console(LogConfiguration configuration) {
        ConsoleAppender consoleAppender = new ConsoleAppender();
        consoleAppender.setName("console-stream");
        layout(consoleAppender, configuration.getNewRelicEnabled());
        // activateOptions applies the layout and target stream; without it the appender is not
        // ready to write.
        consoleAppender.activateOptions();
        return consoleAppender;
    }

    /**
     * Splits file output by level: ERROR and FATAL share the error file, while WARN, INFO and
     * DEBUG each get their own; TRACE reaches no file.
     */
    private Appender file(LogConfiguration configuration) {
        var asyncFileAppender = new AsyncAppender();

        // Passing false leaves the ERROR filter without an upper bound, so FATAL events land here
        // too.
        asyncFileAppender.addAppender(file(generateLogFileName(configuration.getErrorLogFile(), configuration), Level.ERROR, false, configuration.getNewRelicEnabled()));
        asyncFileAppender.addAppender(file(generateLogFileName(configuration.getWarningLogFile(), configuration), Level.WARN, configuration.getNewRelicEnabled()));
        asyncFileAppender.addAppender(file(generateLogFileName(configuration.getInfoLogFile(), configuration), Level.INFO, configuration.getNewRelicEnabled()));
        asyncFileAppender.addAppender(file(generateLogFileName(configuration.getDebugLogFile(), configuration), Level.DEBUG, configuration.getNewRelicEnabled()));

        return asyncFileAppender;
    }

    private Appender file(String path, Level level, boolean enableNewRelic) {
        return file(path, level, true, enableNewRelic);
    }

    private Appender file(String path, Level level, Boolean isMax, Boolean useNewRelic) {
        var rollingFileAppender = new RollingFileAppender();
        rollingFileAppender.setName("file: " + path);
        // The filter is added before activateOptions; setFile only records the path, and
        // activateOptions opens it.
        level(level, rollingFileAppender, isMax);
        layout(rollingFileAppender, useNewRelic);
        rollingFileAppender.setFile(path);
        rollingFileAppender.setMaxFileSize("1024MB");
        rollingFileAppender.activateOptions();
        return rollingFileAppender;
    }

    private Appender layout(Appender appender, boolean useNewRelic) {
        if (useNewRelic) {
            var layout = new NewRelicLayout();
            appender.setLayout(layout);
        } else {
            var layout = new PatternLayout();
            // Each line holds a timestamp with milliseconds, the level padded to five characters,
            // the thread name, then the built message.
            layout.setConversionPattern("%d{yyyy MMM dd HH:mm:ss.SSS}: %-5p : %t : %m%n");
            appender.setLayout(layout);
        }
        return appender;
    }

    /**
     * LevelRangeFilter denies events below the minimum and, when isMax is true, above the maximum;
     * setting both to one level admits only that level.
     */
    private Appender level(Level level, Appender appender, Boolean isMax) {
        var filter = new LevelRangeFilter();
        if (isMax) filter.setLevelMax(level);
        filter.setLevelMin(level);
        appender.addFilter(filter);
        return appender;
    }

    /**
     * Plain concatenation, so the log path must end with a separator: "logs/" plus "info.log"
     * gives "logs/info.log", while "logs" gives "logsinfo.log".
     */
    private String generateLogFileName(String file, LogConfiguration configuration) {
        return configuration.getLogPath() + file;
    }

    /**
     * Each writer passes the prebuilt string straight to log4j, where the logger level decides
     * whether it is kept.
     */
    public void fatalWritter(String log) {
        this.logger.fatal(log);
    }

    public void errorWritter(String log) {
        this.logger.error(log);
    }

    public void warnWritter(String log) {
        this.logger.warn(log);
    }

    public void infoWritter(String log) {
        this.logger.info(log);
    }

    public void debugWritter(String log) {
        this.logger.debug(log);
    }

    public void traceWritter(String log) {
        this.logger.trace(log);
    }

    /**
     * The configuration is stored before the appenders are built, so LogBuilder can read it and it
     * stays set even if setup throws StartupException; configuration() returns null until this
     * runs.
     */
    public static void initialize(LogConfiguration configuration) {
        logConfiguration = configuration;
        LOGGER.initLoggers(configuration);
    }

    public static LogConfiguration configuration() {
        return logConfiguration;
    }

    /**
     * The message is fully built, including any stack trace, before log4j checks the level.
     */
    public static void info(LogBuilder out) {
        LOGGER.infoWritter(out.build());
    }

    /**
     * Called through this helper, the builder's default frame is this method, so line, file and
     * method are reread at frame 3, the code calling info. The other String overloads below do the
     * same.
     */
    public static void info(String message) {
        Logger.builder(message)
                .lineIndex(3)
                .file(3)
                .method(3)
                .info();
    }

    public static void info(String message, String unique) {
        Logger.builder(message, unique)
                .lineIndex(3)
                .file(3)
                .method(3)
                .info();
    }

    public static void warn(LogBuilder out) {
        LOGGER.warnWritter(out.build());
    }

    public static void warn(String message) {
        Logger.builder(message)
                .lineIndex(3)
                .file(3)
                .method(3)
                .warn();
    }

    public static void warn(String message, String unique) {
        Logger.builder(message, unique)
                .lineIndex(3)
                .file(3)
                .method(3)
                .warn();
    }

    /**
     * The throwable adds its class and message to the line, and its stack trace in debug mode.
     */
    public static void warn(String message, Throwable throwable) {
        Logger.builder(message).exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .warn();
    }

    public static void warn(String message, String unique, Throwable throwable) {
        Logger.builder(message, unique).exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .warn();
    }

    public static void error(LogBuilder out) {
        LOGGER.errorWritter(out.build());
    }

    public static void error(String message) {
        Logger.builder(message)
                .lineIndex(3)
                .file(3)
                .method(3)
                .error();
    }

    public static void error(String message, String unique) {
        Logger.builder(message, unique)
                .lineIndex(3)
                .file(3)
                .method(3)
                .error();
    }

    public static void error(String message, Throwable throwable) {
        Logger.builder(message)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .error();
    }

    public static void error(String message, String unique, Throwable throwable) {
        Logger.builder(message, unique)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .error();
    }

    /**
     * Writes only the line; tracing and monitoring happen in LogBuilder.fatal, which calls this
     * first.
     */
    public static void fatal(LogBuilder out) {
        LOGGER.fatalWritter(out.build());
    }

    /**
     * Both fatal helpers go through LogBuilder.fatal, so each also creates a tracing span and,
     * when configured, a monitor message.
     */
    public static void fatal(String message, Throwable throwable) {
        Logger.builder(message)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .fatal();
    }

    public static void fatal(String message, String unique, Throwable throwable) {
        Logger.builder(message, unique)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .fatal();
    }

    public static void debug(LogBuilder out) {
        LOGGER.debugWritter(out.build());
    }

    public static void debug(String message) {
        Logger.builder(message)
                .lineIndex(3)
                .file(3)
                .method(3)
                .debug();
    }

    public static void debug(String message, String unique) {
        Logger.builder(message, unique)
                .lineIndex(3)
                .file(3)
                .method(3)
                .debug();
    }

    public static void debug(String message, Throwable throwable) {
        Logger.builder(message)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .debug();
    }

    public static void debug(String message, String unique, Throwable throwable) {
        Logger.builder(message, unique)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .debug();
    }

    /**
     * Trace lines are written only when the logger level allows TRACE, and no file appender
     * accepts them.
     */
    public static void trace(LogBuilder out) {
        LOGGER.traceWritter(out.build());
    }

    public static void trace(String message) {
        Logger.builder(message)
                .lineIndex(3)
                .file(3)
                .method(3)
                .trace();
    }

    public static void trace(String message, String unique) {
        Logger.builder(message, unique)
                .lineIndex(3)
                .file(3)
                .method(3)
                .trace();
    }

    public static void trace(String message, Throwable throwable) {
        Logger.builder(message)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .trace();
    }

    public static void trace(String message, String unique, Throwable throwable) {
        Logger.builder(message, unique)
                .exception(throwable)
                .lineIndex(3)
                .file(3)
                .method(3)
                .trace();
    }

    /**
     * Generates an instance of {@link LogBuilder} with no message set.
     */
    public static LogBuilder builder() {
        // Captures the caller of builder() as file, method and line, because the constructor reads
        // a fixed stack depth.
        return new LogBuilder();
    }

    /**
     * Generates an instance of the {@link LogBuilder} with some defaults preset.
     */
    public static LogBuilder builder(String message) {
        return new LogBuilder(message);
    }

    public static LogBuilder builder(String message, final String unique) {
        return new LogBuilder(message, unique);
    }
}
