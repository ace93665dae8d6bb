package com.mideto.core.validation.rule;

import com.mideto.core.utilities.TimeUtils;
import com.mideto.core.validation.Evaluator;
import com.mideto.core.validation.ValidationException;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * <p>ValidationBuilder rule to confirm that a value can be successfully cast to a date.</p>
 * <p>This rule extends the <code>WhenNotNull</code> rule which means that if the value is not null,
 * then the value must be successfully cast to a date</p>
 * <p>On top of being a rule as well as an evaluator, this rule can also be initialized via the builder and
 * used as a method</p>
 */
public class IsDate extends WhenNotNull implements Evaluator<ZonedDateTime> {
    /**
     * The <code>DateTimeFormatter</code> that shall be used to cast the given value.
     */
    private final DateTimeFormatter formatter;

    public IsDate(final DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    protected Boolean checkValue(final String key, final Object value) throws ValidationException {
        // Unparseable input surfaces as a ValidationException from parse, so false comes back only
        // if parsing yields null.
        return parse(value, key) != null;
    }

    @Override
    public ZonedDateTime evaluate(final Object value) throws ValidationException {
        if (value != null) {
            return parse(value, "");
        }
        // A null value evaluates to the current time rather than null. Only non-null values are
        // parsed.
        return ZonedDateTime.now();
    }

    /**
     * Any exception from parsing is rethrown as a ValidationException that names the key. The
     * value is parsed as its String.valueOf text in the hub zone.
     */
    private ZonedDateTime parse(final Object value, final String key) throws ValidationException {
        try {
            return TimeUtils.parse(formatter, String.valueOf(value), TimeUtils.hubZone());
        } catch (Exception e) {
            throw new ValidationException("Invalid date " + key + " ." + e.getMessage());
        }
    }
}
