package com.mideto.core.monitoring;

import com.mideto.core.model.Message;

/**
 * Represents the message to log on the monitoring API.
 */
public class MonitorMessage implements Message {

    /**
     * Plain bean sent as the request body to the monitoring API. Every field may be null until it
     * is set.
     */
    private String countryCode;
    private String applicationName;
    /**
     * Overwritten by MonitoringAPI with the local hostname on each send, so a value set by the
     * caller is replaced.
     */
    private String serverName;

    private String severityLevel;
    private String fileName;

    /**
     * Boxed, so a message with no known line can leave it null.
     */
    private Integer lineNumber;
    private String functionName;
    private String exceptionMessage;
    /**
     * Overwritten by MonitoringAPI with the current hub time on each send, so a value set by the
     * caller is replaced.
     */
    private String timeLogged;

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the applicationName
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return the severityLevel
     */
    public String getSeverityLevel() {
        return severityLevel;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the lineNumber
     */
    public Integer getLineNumber() {
        return lineNumber;
    }

    /**
     * @return the functionName
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * @return the exceptionMessage
     */
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * @return the timeLogged
     */
    public String getTimeLogged() {
        return timeLogged;
    }

    /**
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @param applicationName the applicationName to set
     */
    public void setApplicationName(final String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(final String serverName) {
        this.serverName = serverName;
    }

    /**
     * @param severityLevel the severityLevel to set
     */
    public void setSeverityLevel(final String severityLevel) {
        this.severityLevel = severityLevel;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * @param lineNumber the lineNumber to set
     */
    public void setLineNumber(final Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * @param functionName the functionName to set
     */
    public void setFunctionName(final String functionName) {
        this.functionName = functionName;
    }

    /**
     * @param exceptionMessage the exceptionMessage to set
     */
    public void setExceptionMessage(final String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * @param timeLogged the timeLogged to set
     */
    public void setTimeLogged(final String timeLogged) {
        this.timeLogged = timeLogged;
    }

}
