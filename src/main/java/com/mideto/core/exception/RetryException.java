/*
 * Checked exception that needs a message and cause; its status is always 173.
 */
package com.mideto.core.exception;

public class RetryException extends MidetoException {

    public RetryException(String message, Throwable cause) {
        super(message, cause);
    }

}
