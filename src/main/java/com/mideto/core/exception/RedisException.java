/*
 * Checked exception that needs a message and cause; its status is always 173.
 */
package com.mideto.core.exception;

public class RedisException extends MidetoException {

    public RedisException(String message, Throwable cause) {
        super(message, cause);
    }
}
