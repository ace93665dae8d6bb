package com.mideto.core.validation;

/**
 * Class {@link Evaluator} is a functional interface that defines a function
 * to be used in the functional style of determining the value of a field.
 */
@FunctionalInterface
public interface Evaluator<T> {


    /**
     * Evaluates field to get the value.
     *
     * @param field the raw value of the field.
     * @return the evaluated value.
     */
    T evaluate(Object field) throws ValidationException;
}
