/*
 * Inclusive lower bound on the measured size from Size, so Minimum(3) passes "abc" (3) and fails
 * "ab" (2).
 */
package com.mideto.core.validation.rule;

public class Minimum extends Size {

    public Minimum(final Number length) {
        super(length);
    }

    @Override
    protected Boolean passes(final Number actual, final Number expected) {
        return actual.doubleValue() >= expected.doubleValue();
    }

    @Override
    protected String message(final String key, final Number actual, final Number expected) {
        return key + " must be atleast " + expected;
    }
}
