/*
 * Exception for a failed send; RequestHandlerTest expects it even when the connection is refused
 * outright, not only on a timeout.
 */
package com.mideto.core.http;

import com.mideto.core.exception.MidetoException;

/**
 * Raised by {@link RequestHandler} when sending fails with an I/O error, a read timeout included.
 */
public class SocketTimeoutException extends MidetoException {

    public SocketTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
