/*
 * Unlike the checked version, it also accepts a cause with no message; in that case Throwable
 * supplies the message.
 */
package com.mideto.core.exception;

/**
 * Unchecked counterpart of MidetoException, with the same status-code rules.
 */
public class MidetoRuntimeException extends RuntimeException {

    public static final Integer GENERIC_FAILURE = 173;

    /**
     * Never reassigned: each constructor sets it exactly once, either directly or through
     * delegation.
     */
    private final Integer statusCode;

    public MidetoRuntimeException(String message) {
        this(GENERIC_FAILURE, message);
    }

    public MidetoRuntimeException(Integer statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public MidetoRuntimeException(String message, Throwable cause) {
        this(GENERIC_FAILURE, message, cause);
    }

    /**
     * Throwable(cause) sets the message to cause.toString(), or to null when cause is null; the
     * status falls back to 173.
     */
    public MidetoRuntimeException(Throwable cause) {
        this(GENERIC_FAILURE, cause);
    }

    public MidetoRuntimeException(Integer statusCode, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
    }

    public MidetoRuntimeException(Integer statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

}
