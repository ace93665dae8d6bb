package com.mideto.util.service.engagement;

/**
 * Interface defining an engagement configuration.
 */
public interface EngagementConfiguration {

    /**
     * Gets the engagement URL.
     * 
     * @return engagement URL.
     */
    String getEngagementUrl();

}
