/*
 * Contract for application-wide settings: name, country code and deployment environment.
 */
package com.mideto.core.configuration;

public interface ApplicationConfiguration {

    String getApplicationName();

    String getCountryCode();

    default Environment getEnvironment() {
        return Environment.DEBUG;
    }

    default Boolean isDebug() {
        // True for TEST or DEBUG, so only PROD gives false; under the default DEBUG environment it
        // is true.
        return getEnvironment().equals(Environment.TEST) || getEnvironment().equals(Environment.DEBUG);
    }

    enum Environment {
        DEBUG, TEST, PROD
    }
}
