package com.mideto.core.main;

import com.mideto.core.exception.MidetoException;

/**
 * Represents object invoked after completion of some other process whose
 * execution can be asynchronous.
 *
 * @param <P>
 *            Type of input object to callback
 * @param <R>
 *            Type of output object after callback is complete.
 */
public interface Callback<P, R> {

    /**
     * Callback method invoked after completion of some other operation.
     *
     * @param result
     *            The result of some process to callback with.
     * @return An object as output of this callback.
     * @throws MidetoException
     */
    public R call(P result) throws MidetoException;

}
