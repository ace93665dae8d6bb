package com.mideto.core.monitoring;

import com.mideto.core.configuration.ApplicationConfiguration;
import com.mideto.core.http.HttpConfiguration;
import com.mideto.core.utilities.TimeConfiguration;

/**
 * Represents patterns for monitoring config.
 *
 * @deprecated
 */
@Deprecated
public interface MonitoringConfiguration extends ApplicationConfiguration, TimeConfiguration, HttpConfiguration {

    /**
     * The URL to monitoring application for submitting messages.
     *
     * @return The monitoring URL.
     */
    public String getMonitoringUrl();

    /**
     * Maximum number of tries before canceling.
     *
     * @return Maximum number of retries.
     */
    public Integer getMonitoringMaxTries();
    
    
    /**
     * Indicates if logging to monitoring api is enabled.
     *
     * @return Whether monitoring is enabled.
     */
    public default Boolean isMonitoringEnabled(){
        // Enabled by default. Implementations override this to turn monitoring off without
        // removing the configuration.
        return true;
    }
    /**
     * Bearer token sent to the monitoring api; blank to send none.
     *
     * @return The monitoring token.
     */
    public String getMonitoringToken();

}
