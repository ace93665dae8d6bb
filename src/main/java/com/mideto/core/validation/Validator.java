package com.mideto.core.validation;

import com.mideto.core.exception.MidetoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Class {@link Validator} is a base class used to validate input with rule
 * builders, collecting the validation errors into a single list.
 */
public abstract class Validator<K> {

    /**
     * One list per validator, shared with every RuleBuilder it creates, so errors from all fields
     * collect here.
     */
    private final List<String> errors = new ArrayList<>();

    public List<String> errors() {
        return errors;
    }

    public RuleBuilder validate(K key) {

        // The value is read once, when the builder is created, not when its rules run.
        return new RuleBuilder(keyName(key),
                value(key),errors());
    }

    public Boolean isValid() {
        return errors().isEmpty();
    }

    /**
     * Requests validation to begin and will return whether all the values met
     * the criteria set according to the rule builders.
     *
     * @return overall response of whether the rules tested have been successful
     * or failed.
     */
    public abstract Boolean validate() throws MidetoException;

    protected RuleBuilder builder(K key) {
        return validate(key);
    }

    /**
     * String.valueOf turns a null key into the text "null".
     */
    protected String keyName(K key) {
        return String.valueOf(key);
    }

    protected abstract Object value(K key);
}
