package com.mideto.core.validation;

import com.mideto.core.exception.MidetoException;

/**
 * Class {@link ValidationException} is a simple, extendable exception class that will
 * be used to signify validation exceptions.
 */
public class ValidationException extends MidetoException {

    /**
     * Constructs a new {@link ValidationException} with a given message for a
     * validation failure.
     *
     * @param message message describing the reason for the validation failure.
     */
    public ValidationException(String message) {
        // Carries only a message. RuleBuilder.evaluate() copies this message into the error list.
        super(message);
    }
}
