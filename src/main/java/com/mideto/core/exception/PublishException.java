/*
 * Checked failure that keeps the message that was being published and its string properties; its
 * status is always 173.
 */
package com.mideto.core.exception;

import java.util.Map;

public class PublishException extends MidetoException {

    private final String publishMessage;

    private final Map<String, String> properties;

    public PublishException(String message, Throwable cause, String publishMessage, Map<String, String> properties) {
        super(message, cause);
        this.publishMessage = publishMessage;
        // The map is stored as passed, not copied, so later changes made by the caller show
        // through getProperties.
        this.properties = properties;
    }

    public String getPublishMessage() {
        return publishMessage;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
