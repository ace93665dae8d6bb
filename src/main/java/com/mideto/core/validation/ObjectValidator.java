/*
 * Validates values supplied by resolver functions, each named by its holder.
 */
package com.mideto.core.validation;

public class ObjectValidator extends Validator<FunctionValueResolver.ValueHolder> {

    @Override
    public Boolean validate() {
        return isValid();
    }

    public RuleBuilder validate(FunctionValueResolver function, String name) {
        return validate(new FunctionValueResolver.ValueHolder(name, function));
    }

    @Override
    protected String keyName(FunctionValueResolver.ValueHolder key) {
        return key.getName();
    }

    @Override
    protected Object value(FunctionValueResolver.ValueHolder key) {
        // The resolver runs as soon as the rule builder is created, so the value is fixed at that
        // point.
        return key.getFunction()
                .resolve();
    }

}
