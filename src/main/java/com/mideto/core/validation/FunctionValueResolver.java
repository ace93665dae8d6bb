package com.mideto.core.validation;

/**
 * Interface {@link FunctionValueResolver} is a functional interface which can
 * be used to set a function response when validating.
 */
@FunctionalInterface
public interface FunctionValueResolver {

    /**
     * Resolves the value of the given input.
     *
     * @return resolved value from the function itself.
     */
    Object resolve();

    /**
     * Class {@link ValueHolder} is a simple holder for the name/key of the
     * field and the value resolver function.
     */
    class ValueHolder {
        /**
         * Reported as the field key in error messages.
         */
        private final String name;
        /**
         * Not called here. ObjectValidator calls it each time a builder is created from this
         * holder, so it can run more than once and return different values.
         */
        private final FunctionValueResolver function;

        /**
         * Constructs a new value holder {@link ValueHolder}.
         *
         * @param name     the name/key to use in error messages.
         * @param function the function which resolves the value at runtime.
         */
        public ValueHolder(final String name, final FunctionValueResolver function) {
            this.name = name;
            this.function = function;
        }

        public String getName() {
            return name;
        }

        public FunctionValueResolver getFunction() {
            return function;
        }
    }


}
