package com.mideto.core.validation.rule;

import com.mideto.core.validation.Evaluator;
import com.mideto.core.validation.ValidationException;

/**
 * <p>ValidationBuilder rule to confirm that a value can be successfully cast to a number.</p>
 * <p>This rule extends the<code>WhenNotNull</code> rule which means that if the value is not null,
 * then the value must be successfully cast to a number</p>
 * <p>On top of being a rule as well as an evaluator, this rule can also be initialized via the builder and used as a
 * evaluator method</p>
 */
public class Numeric extends WhenNotNull implements Evaluator<Number> {
    /** The parser to use when casting the value to a number. Default is <code>Double::parseDouble</code>. */
    private final Parser parser;

    public Numeric() {
        this(Double::parseDouble);
    }

    public Numeric(final Parser parser) {
        this.parser = parser;
    }

    @Override
    protected Boolean checkValue(final String key, final Object value) throws ValidationException {
        try {
            // Only whether parsing throws matters, and the parsed number is discarded. With the
            // default parser, "1e3" and "NaN" both pass.
            getParser().parse(String.valueOf(value));
            return true;
        } catch (Exception exception) {
            throw new ValidationException(key + " is not a number");
        }
    }

    @Override
    public Number evaluate(final Object value) throws ValidationException {
        // Null evaluates to 0, not null. Parser exceptions propagate here unwrapped, unlike in
        // checkValue.
        return value != null ? getParser().parse(String.valueOf(value)) : 0;
    }

    public Parser getParser() {
        return parser;
    }

    @FunctionalInterface
    public interface Parser {
        Number parse(String tobeParsed);
    }
}
