/*
 * Configuration contract read by Logger.initialize; its defaults give the DEBUG level and
 * console-only output.
 */
package com.mideto.core.logging;

import com.mideto.core.monitoring.MonitoringConfiguration;

import java.util.Arrays;
import java.util.List;

public interface LogConfiguration extends MonitoringConfiguration {
    String getLogPath();

    default String getLogLevel() {
        return "DEBUG";
    }

    /**
     * FILE needs getLogPath and the four per-level file names; CONSOLE needs neither.
     */
    default List<LogMode> getLogModes() {
        return Arrays.asList(LogMode.CONSOLE);
    }

    String getInfoLogFile();

    String getWarningLogFile();

    String getErrorLogFile();

    String getDebugLogFile();

    Boolean getNewRelicEnabled();

    enum LogMode {
        FILE, CONSOLE;
    }

}
