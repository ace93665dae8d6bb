package com.mideto.core.validation.rule;

import com.mideto.core.validation.Rule;
import com.mideto.core.validation.ValidationException;

/**
 * <p>Abstract rule that aims to only process a value if the value isn't null.</p>
 * <p>This rule will pass automatically if the value is null.</p>
 */
public abstract class WhenNotNull implements Rule {

    @Override
    public Boolean validate(final String key, final Object value) throws ValidationException {
        // Null passes without reaching checkValue, so subclasses never receive null. Making a
        // value mandatory takes a separate rule such as Required.
        if (value != null) {
            return checkValue(key, value);
        }
        return true;
    }

    /**
     * Intended to house the expected rule to be validated.
     *
     * @param key   The name of the thing that is being checked (used in error messages).
     * @param value The value to check, never null
     * @return true if rule matches value
     * @throws ValidationException if the rule does not pass.
     */
    protected abstract Boolean checkValue(final String key,
                                          final Object value) throws ValidationException;
}
