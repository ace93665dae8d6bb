/*
 * Measures a non-null value and compares that measure with a configured length. Numbers count as
 * their own value, collections as their element count, arrays as their length and strings as their
 * character count. Subclasses change only the comparison and the failure message.
 */
package com.mideto.core.validation.rule;

import com.mideto.core.validation.ValidationException;

import java.lang.reflect.Array;
import java.util.Collection;

public class Size extends WhenNotNull {
    private final Number length;

    public Size(final Number length) {
        this.length = length;
    }

    @Override
    protected Boolean checkValue(final String key, final Object value) throws ValidationException {
        // WhenNotNull never passes null here, so value.getClass() is safe. A value of any other
        // type fails rather than passing.
        Number actual = 0;
        if (value instanceof Number) {
            actual = (Number) value;
        } else  if (value instanceof Collection) {
            actual = ((Collection) value).size();
        } else if (value.getClass().isArray()) {
            actual = Array.getLength(value);
        } else if (value instanceof String) {
            actual = ((String) value).length();
        } else {
            throw new ValidationException("Rule " + getClass().getName() + " cannot be applied to value of " + key);
        }
        if (passes(actual, getLength())) {
            return true;
        }
        throw new ValidationException(message(key, actual, getLength()));

    }

    /**
     * Both sides are compared as doubles, so an Integer 5 matches Size(5.0), and a 5-character
     * string matches Size(5).
     */
    protected Boolean passes(final Number actual, final Number expected) {
        return actual.doubleValue() == expected.doubleValue();
    }

    protected String message(final String key, final Number actual, final Number expected) {
        return key + " must of size " + expected;
    }

    public Number getLength() {
        return length;
    }
}
