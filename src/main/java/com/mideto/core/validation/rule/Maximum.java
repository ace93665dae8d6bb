/*
 * Inclusive upper bound on the measured size from Size, so Maximum(10) passes a 10-character
 * string and fails an 11-character one.
 */
package com.mideto.core.validation.rule;

public class Maximum extends Size {

    public Maximum(final Number length) {
        super(length);
    }

    @Override
    protected Boolean passes(final Number actual, final Number expected) {
        return actual.doubleValue() <= expected.doubleValue();
    }

    @Override
    protected String message(final String key, final Number actual, final Number expected) {
        return key + " must be atmost " + expected;
    }
}
