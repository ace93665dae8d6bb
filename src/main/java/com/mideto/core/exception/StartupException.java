/*
 * Unchecked failure of library startup that passes the message and the underlying cause on to
 * MidetoRuntimeException.
 */
package com.mideto.core.exception;

/**
 * Raised when the library cannot start, for example when the loggers cannot be initialized.
 */
public class StartupException extends MidetoRuntimeException {

    public StartupException(String message, Throwable cause) {
        super(message, cause);
    }
}
