/*
 * Passes only when a non-null value is already a String. Other types fail, even if they could be
 * converted.
 */
package com.mideto.core.validation.rule;

import com.mideto.core.validation.Evaluator;
import com.mideto.core.validation.ValidationException;

public class Text extends WhenNotNull implements Evaluator<String> {

    @Override
    protected Boolean checkValue(final String key, final Object value) throws ValidationException {
        if (value instanceof String) {
            return true;
        }
        throw new ValidationException(key + " is not text");
    }

    @Override
    public String evaluate(final Object value) throws ValidationException {
        // Unlike checkValue, this converts any non-null value to text, so 42 evaluates to "42".
        return value != null ? String.valueOf(value) : null;
    }
}
