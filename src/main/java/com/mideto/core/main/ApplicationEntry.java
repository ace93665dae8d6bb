/*
 * Spring configuration class that scans the core and util service packages for components, turns
 * on retry support, and takes the core configuration through its constructor. Once Spring has
 * finished setting it up, it passes that configuration to Logger.initialize, so the logger is set
 * up during context startup.
 */
package com.mideto.core.main;

import com.mideto.core.logging.Logger;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.annotation.EnableRetry;

/**
 * Entry point and initializer for a microservices container.
 */
@Configuration
@EnableRetry
@ComponentScan({"com.mideto.core", "com.mideto.util.service"})
public class ApplicationEntry implements InitializingBean {

    private final com.mideto.core.configuration.Configuration configuration;

    /**
     * Initializes entry from spring context.
     *
     * @param configuration
     */
    public ApplicationEntry(com.mideto.core.configuration.Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after constructor injection, so the configuration is already set when it is handed
        // to the logger.
        Logger.initialize(getConfiguration());
    }

    /**
     * @return the configuration
     */
    public com.mideto.core.configuration.Configuration getConfiguration() {
        return configuration;
    }

}
