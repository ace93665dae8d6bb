package com.mideto.core.validation.rule;

import com.mideto.core.validation.Rule;
import com.mideto.core.validation.ValidationException;

/**
 * <p>ValidationBuilder rule to confirm that the value is not null, blank or empty.</p>
 */
public class Required implements Rule {

    @Override
    public Boolean validate(final String key, final Object value) throws ValidationException {
        // A whitespace-only string such as "  " counts as missing. Non-strings are checked through
        // their toString() text.
        if (value == null || value.toString().isBlank()) {
            throw new ValidationException(key + " is required");
        }
        return true;
    }
}
