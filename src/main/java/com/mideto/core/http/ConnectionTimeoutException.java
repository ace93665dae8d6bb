/*
 * Exception for a request whose target could not be reached, passing the message and cause to
 * MidetoException.
 */
package com.mideto.core.http;

import com.mideto.core.exception.MidetoException;

/**
 * Raised when no connection could be made to the target of a request.
 */
public class ConnectionTimeoutException extends MidetoException {

    public ConnectionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
