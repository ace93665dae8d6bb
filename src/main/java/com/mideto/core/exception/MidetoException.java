/*
 * Checked exception that carries an integer status code; constructors given no code use
 * GENERIC_FAILURE, which is 173.
 */
package com.mideto.core.exception;

public class MidetoException extends Exception {

    public static final Integer GENERIC_FAILURE = 173;

    /**
     * Set once at construction; it is null only if a caller passes null explicitly.
     */
    private final Integer statusCode;

    public MidetoException(String message) {
        // Delegates so that the status code is assigned in one place.
        this(GENERIC_FAILURE, message);
    }

    public MidetoException(Integer statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public MidetoException(String message, Throwable cause) {
        this(GENERIC_FAILURE, message, cause);
    }

    public MidetoException(Integer statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
