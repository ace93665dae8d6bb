/*
 * Checks that a value names a constant of the given enum class, and returns that constant when
 * evaluated. Matching uses only the class, while the stored values array appears only in the error
 * message and plays no part in the match.
 */
package com.mideto.core.validation.rule;

import com.mideto.core.validation.Evaluator;
import com.mideto.core.validation.Rule;
import com.mideto.core.validation.ValidationException;

import java.util.Arrays;

public class IsEnum<T> implements Rule, Evaluator<T> {

    private final Class enumClass;
    private final Object[] values;

    public IsEnum(final Class enumClass, final Object[] values) {
        this.enumClass = enumClass;
        this.values = values;
    }

    @Override
    public Boolean validate(final String key, final Object value) throws ValidationException {
        if (getValue(value) != null) {
            return true;
        }
        throw new ValidationException("Error : " + key + ". Value must be either " + Arrays.toString(getValues()));
    }

    @Override
    public T evaluate(final Object value) throws ValidationException {
        return getValue(value);
    }

    /**
     * Enum.valueOf needs an exact, case-sensitive constant name. Any failure, such as an unknown
     * name or a class that is not an enum, returns null instead of throwing. A null value becomes
     * the text "null", which cannot be a constant name, so validate rejects it.
     */
    private T getValue(final Object value) {
        try {
            return (T) Enum.valueOf(getEnumClass(), String.valueOf(value));
        } catch (Exception exception) {
            return null;
        }
    }

    public Class getEnumClass() {
        return enumClass;
    }

    public Object[] getValues() {
        return values;
    }
}
