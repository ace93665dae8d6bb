package com.mideto.core.validation;

/**
 * Interface {@link Rule} is a functional interface which describes a rule
 * which can be used to validate the value of a field/input.
 */
@FunctionalInterface
public interface Rule {

    /**
     * Executes validation on the value of the given key.
     *
     * @param key   name of the key.
     * @param value value to validate.
     * @return whether the rule has passed or failed validation.
     * @throws ValidationException thrown when the value of validation is to be determined
     *                             outside the rule.
     */
    Boolean validate(String key, Object value) throws ValidationException;

}
