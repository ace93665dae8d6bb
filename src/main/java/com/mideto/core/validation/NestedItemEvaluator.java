/*
 * Turns a per-item rule builder into a typed value for list elements.
 */
package com.mideto.core.validation;

@FunctionalInterface
public interface NestedItemEvaluator<T> {
    T evaluate(RuleBuilder builder);
}
