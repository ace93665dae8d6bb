package com.mideto.util.service.engagement;

import com.mideto.core.exception.MidetoException;

/**
 * An exception raised when using the engagement library.
 */
public class EngagementException extends MidetoException {

    /**
     * Constructs a {@code EngagementException} with the message provided.
     * 
     * @param message message description.
     */
    public EngagementException(String message) {
        // Message-only form, for failures that have no underlying cause.
        super(message);
    }

    /**
     * Constructs a {@code EngagementException} with the message provided and the exception raised.
     * 
     * @param message
     *            message description.
     * @param cause
     *            exception raised.
     */
    public EngagementException(String message, Throwable cause) {
        // Used by send() to wrap any non-engagement MidetoException, so callers can still reach
        // the original failure.
        super(message, cause);
    }

}
