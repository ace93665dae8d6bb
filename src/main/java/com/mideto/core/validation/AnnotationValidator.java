/*
 * Checks an object's constraint annotations with Bean Validation and adds each violation as "path
 * message" to the inherited error list.
 */
package com.mideto.core.validation;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

public class AnnotationValidator<T> extends ObjectValidator {
    private static javax.validation.Validator validator;
    private final T object;

    public AnnotationValidator(T object) {
        this.object = object;
    }

    @Override
    public Boolean validate() {
        super.validate();
        // The validator is built once, on first use, and then shared by all instances through the
        // static field.
        if (validator == null) {
            ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
            validator = factory.getValidator();
        }

        Set<ConstraintViolation<T>> violations = validator.validate(object);
        if (!violations.isEmpty()) {
            violations.stream()
                    .forEach(violation -> errors().add(violation.getPropertyPath().toString() + " " + violation.getMessage()));
        }

        return super.isValid();
    }
}
