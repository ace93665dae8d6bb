package com.mideto.util.service.engagement;

/**
 * Enumeration defining engagement channels.
 */
public enum EngagementChannel {

    /**
     * Defines a sms notification channel.
     */
    SMS,
    /**
     * Defines an email notification channel.
     */
    EMAIL,
    /**
     * Defines an ussd notification channel.
     */
    USSD

}
