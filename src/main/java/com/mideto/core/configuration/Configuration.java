package com.mideto.core.configuration;

import com.mideto.core.logging.LogConfiguration;
import com.mideto.core.utilities.TimeConfiguration;
import com.mideto.util.service.casapi.CASAPIConfiguration;
import com.mideto.util.service.engagement.EngagementConfiguration;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.lang.Nullable;

/**
 * Bound from Spring properties at startup. The text after each colon in a placeholder is the value
 * used when that key is unset.
 */
@org.springframework.context.annotation.Configuration
public class Configuration implements ApplicationConfiguration, TimeConfiguration, LogConfiguration, CASAPIConfiguration, EngagementConfiguration {

    /**
     * The name of this application
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * GEN is used when no country is configured.
     */
    @Value("${app.country.code:GEN}")
    private String countryCode;

    /**
     * This defaults to TEST, not the DEBUG default of the interface, so isDebug() is true unless
     * PROD is configured. The value must exactly match an Environment constant name, or binding
     * fails at startup.
     */
    @Value("${app.environment:TEST}")
    private Environment environment;

    /**
     * The timezone that all time related features of this application are expected to work in
     * <br/>
     * Default: UTC, which translates to:<br/>
     * <code>ZoneId.of("UTC")</code>
     */
    @Value("${app.time.zone.hub:UTC}")
    private String hubTimezone;

    /**
     * The default country timezone that this application is operating in
     * <br/>
     * We shall use this where we do not know or have clear country designations<br/>
     * Default: UTC, which translates to:<br/>
     * <code>ZoneId.of("UTC")</code>
     */
    @Value("${app.time.zone.country:UTC}")
    private String countryTimezone;

    /**
     * The time format to be used, either for the server's logs/interactions, or with the database
     * <br/>
     * Default: yyyy-MM-dd HH:mm:ss.SSS<br/>
     * <code>DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")</code>
     */
    @Value("${app.time.format:yyyy-MM-dd HH:mm:ss.SSS}")
    private String hubTimeFormat;

    /**
     * The path where the logs should be dumped.
     * <br/>
     * Default: /var/log/applications/gen/app/
     */
    @Value("${app.log.path:/var/log/applications/gen/app/}")
    private String logPath;

    /**
     * The default logging level for this appication
     * <br/>
     * If left undefined, then we default to root's<br/>
     * Default:
     * Root's <code>${logging.level.root:DEBUG}</code>
     */
    @Value("${app.log.level:${logging.level.root:DEBUG}}")
    private String logLevel;

    /**
     * The log modes that the application should apply<br/>
     * If this is not defined, we only default to console
     * Default : CONSOLE
     */
    @Value("${app.log.modes:CONSOLE}")
    private List<LogMode> logModes;

    /**
     * The name of the file to store the info logs
     * <br/>
     * Default: app_info.log
     */
    @Value("${app.log.info.file:app_info.log}")
    private String infoLogFile;

    /**
     * The name of the file to store the warning logs
     * <br/>
     * Default: app_warn.log
     */
    @Value("${app.log.warn.file:app_warn.log}")
    private String warningLogFile;

    /**
     * The error log file name, defaulting to app_error.log.
     */
    @Value("${app.log.error.file:app_error.log}")
    private String errorLogFile;

    /**
     * The name of the file to store the debug logs
     * <br/>
     * Default: app_debug.log
     */
    @Value("${app.log.debug.file:app_debug.log}")
    private String debugLogFile;

    /**
     * Determines if we should log stdout via new relic
     */
    @Value("${app.logs.newrelic.enable:false}")
    private Boolean newRelicEnabled;

    /**
     * @default empty
     */
    @Value("${app.monitoring.url:}")
    private String monitoringUrl;

    /**
     * @default 1
     */
    @Value("${app.monitoring.tries:1}")
    private Integer monitoringMaxTries;

    /**
     * @default false
     */
    @Value("${app.monitoring.enabled:false}")
    private Boolean monitoringEnabled;

    /**
     * @default empty
     */
    @Value("${app.monitoring.token:}")
    private String monitoringToken;

    /**
     * The key is spelled "timout", so it must be set under exactly that name. The value is in
     * milliseconds, so 5000 means 5 seconds.
     */
    @Value("${app.http.timout.connect:5000}")
    private Integer httpConnectTimeout;

    /**
     * Same "timout" key spelling applies here. This is the socket read timeout, in milliseconds.
     */
    @Value("${app.http.timout.read:5000}")
    private Integer httpReadTimeout;

    /**
     * Pool-wide connection cap. With the defaults of 100 total and 20 per route, five hosts can
     * each use their full per-route share at once.
     */
    @Value("${app.http.pool.max.connections:100}")
    private Integer httpPoolMaxConnections;

    /**
     * Per-host limit. Raising it above the pool-wide cap has no effect, because the total still
     * bounds it.
     */
    @Value("${app.http.pool.max.per_route:20}")
    private Integer httpPoolMaxPerRoute;

    /**
     * @default empty
     */
    @Value("${cas.auth.oauth.client.id:}")
    private String casOauthClientID;

    /**
     * @default empty
     */
    @Nullable
    @Value("${cas.auth.oauth.client.secret:}")
    private String casOauthClientSecret;

    /**
     * @default *
     */
    @Nullable
    @Value("${cas.auth.oauth.scope:*}")
    private String casOauthScope;

    /**
     * @default ${cas.url:}oauth/token
     */
    @Value("${cas.auth.oauth.token.path:${cas.url:}oauth/token}")
    private String casOauthTokenPath;

    /**
     * @default 10
     */
    @Value("${cas.auth.oauth.token.leeway:10}")
    private Long casOauthTokenLeeway;

    /**
     * @default empty
     */
    @Value("${cas.credential.username:}")
    private String casUsername;

    /**
     * @default empty
     */
    @Value("${cas.credential.password:}")
    private String casPassword;

    /**
     * @default empty
     */
    @Value("${app.engagement.url:}")
    private String engagementUrl;

    /**
     * Default generic success status
     *
     * @default 173
     */
    @Value("${app.status.generic.success:173}")
    private Integer genericSuccessStatus;

    /**
     * Default generic error status
     *
     * @default 174
     */
    @Value("${app.status.generic.error:174}")
    private Integer genericErrorStatus;

    /**
     * @returns TRUE If monitoring should be enabled
     */
    @Override
    public Boolean isMonitoringEnabled() {
        // The configured flag, which defaults to false.
        return getMonitoringEnabled();
    }

    @Override
    public String getApplicationName() {
        return applicationName;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public Environment getEnvironment() {
        // Overrides the DEBUG default of the interface with the configured value.
        return environment;
    }

    @Override
    public String getHubTimezone() {
        return hubTimezone;
    }

    @Override
    public String getCountryTimezone() {
        return countryTimezone;
    }

    @Override
    public String getHubTimeFormat() {
        return hubTimeFormat;
    }

    @Override
    public String getLogPath() {
        return logPath;
    }

    @Override
    public String getLogLevel() {
        return logLevel;
    }

    @Override
    public List<LogMode> getLogModes() {
        // A comma-separated property value is split into this list. Each item must name a LogMode
        // constant.
        return logModes;
    }

    @Override
    public String getInfoLogFile() {
        return infoLogFile;
    }

    @Override
    public String getWarningLogFile() {
        return warningLogFile;
    }

    @Override
    public String getErrorLogFile() {
        return errorLogFile;
    }

    @Override
    public String getDebugLogFile() {
        return debugLogFile;
    }

    @Override
    public Boolean getNewRelicEnabled() {
        return newRelicEnabled;
    }

    /**
     * Unset string keys here and in the CAS credentials come back as empty strings, not null,
     * because of their empty defaults.
     */
    @Override
    public String getMonitoringUrl() {
        return monitoringUrl;
    }

    @Override
    public Integer getMonitoringMaxTries() {
        return monitoringMaxTries;
    }

    public Boolean getMonitoringEnabled() {
        return monitoringEnabled;
    }

    @Override
    public String getMonitoringToken() {
        return monitoringToken;
    }

    @Override
    public Integer getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    @Override
    public Integer getHttpReadTimeout() {
        return httpReadTimeout;
    }

    @Override
    public Integer getHttpPoolMaxConnections() {
        return httpPoolMaxConnections;
    }

    @Override
    public Integer getHttpPoolMaxPerRoute() {
        return httpPoolMaxPerRoute;
    }

    @Override
    public String getCasOauthClientID() {
        return casOauthClientID;
    }

    @Nullable
    @Override
    public String getCasOauthClientSecret() {
        return casOauthClientSecret;
    }

    @Nullable
    @Override
    public String getCasOauthScope() {
        return casOauthScope;
    }

    @Override
    public String getCasOauthTokenPath() {
        // By default this is cas.url with "oauth/token" appended directly, so cas.url needs a
        // trailing slash. For example, "/api/" gives "/api/oauth/token". If cas.url is unset, the
        // result is just "oauth/token".
        return casOauthTokenPath;
    }

    @Override
    public Long getCasOauthTokenLeeway() {
        return casOauthTokenLeeway;
    }

    @Override
    public String getCasUsername() {
        return casUsername;
    }

    @Override
    public String getCasPassword() {
        return casPassword;
    }

    @Override
    public String getEngagementUrl() {
        return engagementUrl;
    }

    /**
     * Only this property sets the value. The GENERIC_FAILURE constants in the exception classes
     * are separate and do not follow it.
     */
    public Integer getGenericSuccessStatus() {
        return genericSuccessStatus;
    }

    public Integer getGenericErrorStatus() {
        return genericErrorStatus;
    }
}
