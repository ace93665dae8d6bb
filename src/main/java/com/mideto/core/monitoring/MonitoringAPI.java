package com.mideto.core.monitoring;

import com.mideto.core.exception.MidetoException;
import com.mideto.core.http.PostRequestHandler;
import com.mideto.core.logging.Benchmark;
import com.mideto.core.logging.Logger;
import com.mideto.core.utilities.TimeUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

/**
 * API for logging monitoring messages.
 *
 * @deprecated
 */
@Deprecated
public class MonitoringAPI extends PostRequestHandler<MonitorMessage, Boolean> {

    /**
     * Counts the retries of the current message. It goes back to 0 once the message is sent or
     * given up, so each invoke call gets the full number of tries.
     */
    private Integer retries = 0;

    private final MonitoringConfiguration configuration;

    /**
     *
     * @param configuration
     */
    public MonitoringAPI(MonitoringConfiguration configuration) {
        this(new RestTemplate(), configuration);

    }

    /**
     *
     * @param restTemplate
     * @param configuration
     */
    public MonitoringAPI(RestTemplate restTemplate, MonitoringConfiguration configuration) {
        super(restTemplate);
        this.configuration = configuration;
    }

    /**
     * Sends a monitoring message to monitoring.
     *
     * @param message
     */
    public void invoke(MonitorMessage message) {
        // Failures are logged and never rethrown, so callers cannot tell whether the message was
        // delivered.
        Long start = Benchmark.start();

        Logger.builder("Invoking monitoring API : " + configuration.getMonitoringUrl()).info();
        // The URL is logged before this check, so disabled calls still log it.
        if (!this.configuration.isMonitoringEnabled()) {
            Logger.builder("Monitoring API invokation is disabled").info();
            return;
        }
        try {
            this.execute(message, this.getConfiguration().getMonitoringUrl());
            this.retries = 0;

            Logger.debug("Error sent to minitoring API sucessfuly.");
        } catch (MidetoException exception) {
            String error = "Exception occurred when sending to monitoring API.";

            Logger.builder(error)
                    .exception(exception)
                    .start(start)
                    .error();

            // Retries recurse, so the stack depth is bounded by getMonitoringMaxTries(). A maximum
            // of 3 allows 3 retries after the first attempt.
            if (this.retries < this.getConfiguration().getMonitoringMaxTries()) {
                String logMessage = "Retrying monitoring API. retries: " + (retries + 1) + "/" + this.getConfiguration().getMonitoringMaxTries();
                Logger.builder(logMessage).info();
                this.retries++;
                this.invoke(message);
            } else {

                this.retries = 0;
                Logger.debug("Maximum monitoring API retry reached, Aborting.");
            }

        }
    }

    @Override
    protected HttpEntity<MonitorMessage> prepareRequest(MonitorMessage message, String url) throws MidetoException {
        // Hostname and time are stamped on every attempt, so each retry carries a fresh timestamp.
        message.setServerName(getHostname());
        message.setTimeLogged(TimeUtils.nowHubString());
        var request = super.prepareRequest(message, url);
        // A blank token sends no Authorization header. An entity's headers are read-only, so the
        // token goes on a copy that a new entity carries with the same body.
        if (!this.getConfiguration().getMonitoringToken().isBlank()) {
            var headers = new HttpHeaders();
            headers.putAll(request.getHeaders());
            headers.setBearerAuth(this.getConfiguration().getMonitoringToken());
            request = new HttpEntity<>(request.getBody(), headers);
        }

        return request;
    }

    @Override
    protected Boolean parseResponse(String response, Integer status) throws MidetoException {
        // Any response that reaches parsing counts as success. The body and status are ignored.
        return true;
    }

    /**
     * Gets hostname for current server.
     *
     * @return The hostname, or an empty string if it cannot be resolved.
     */
    private String getHostname() {
        long startTime = Benchmark.start();
        // Stays empty if the local host cannot be resolved, and that failure is only logged.
        String hostname = "";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException exception) {
            Logger.builder("Error resolving host.")
                    .start(startTime)
                    .exception(exception)
                    .error();
        }
        return hostname;
    }

    /**
     * @return the configuration
     */
    public MonitoringConfiguration getConfiguration() {
        return configuration;
    }

}
