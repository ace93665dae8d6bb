package com.mideto.core.validation;

import com.mideto.core.utilities.TimeUtils;
import com.mideto.core.validation.rule.IsDate;
import com.mideto.core.validation.rule.IsEnum;
import com.mideto.core.validation.rule.Maximum;
import com.mideto.core.validation.rule.Minimum;
import com.mideto.core.validation.rule.Numeric;
import com.mideto.core.validation.rule.Required;
import com.mideto.core.validation.rule.Size;
import com.mideto.core.validation.rule.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Class {@link RuleBuilder} is a class that contains a builder using the
 * builder pattern to generate a set of rules to be used when validating a field.
 */
public class RuleBuilder {

    private final String key;
    private final Object value;
    private final List<Rule> rules;
    private final List<String> errors;
    /**
     * Raw type. It returns null by default, so build() yields null unless a rule that is also an
     * Evaluator was added.
     */
    private Evaluator evaluator;

    /**
     * Constructs a new instance of {@link RuleBuilder} using the key and value of the
     * item/property which you are validating and initializes an empty list of rules
     * into which the newly-created rules are added.
     *
     * @param key    the name/key of the field to use in error messages and the key
     *               under which the value is stored for easy access when validating.
     * @param value  the current actual value of the field which will be evaluated.
     * @param errors the list into which validation errors are collected.
     */
    public RuleBuilder(String key, Object value, List<String> errors) {
        // Starts a fresh, mutable rule list. The error list is the caller's own, shared with it
        // rather than copied.
        this(key, value, new ArrayList<>(), errors);
    }

    /**
     * Constructs a new instance of {@link RuleBuilder} using the key and value of the
     * item/property which you are validating and the initial set of rules to add
     * onto the initial value/key combination.
     *
     * @param key    the name/key of the field to use in error messages and the key
     *               under which the value is stored for easy access when validating.
     * @param value  the current actual value of the field which will be evaluated.
     * @param rules  the set of validation rules to apply to this value.
     * @param errors the list into which validation errors are collected.
     */
    public RuleBuilder(String key, Object value, List<Rule> rules, List<String> errors) {
        // Both lists are kept by reference. rule() appends to the given rule list, and failures
        // append to the caller's error list.
        this.rules = rules;
        this.key = key;
        this.value = value;
        this.errors = errors;
        this.evaluator = v -> null;
    }

    /**
     * Adds the given rule to the validation set for this value/key.
     * A rule that is also an {@link Evaluator} replaces the current evaluator.
     *
     * @param rule rule to add to validation set.
     * @return the instance of this builder.
     */
    public RuleBuilder rule(Rule rule) {
        rules.add(rule);
        if (rule instanceof Evaluator) {
            // The last Evaluator rule added wins. Earlier ones stay in the list and still
            // validate.
            evaluator = (Evaluator) rule;
        }
        return this;
    }

    /**
     * Convenience function that adds the Required rule onto the rule set.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder required() {
        return rule(new Required());
    }

    /**
     * Convenience function that adds the String validation rule onto the rule set.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder string() {
        return rule(new Text());
    }

    /**
     * Convenience function that adds the Integer validation rule onto the rule set.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder integer() {
        return rule(new Numeric(Integer::parseInt));
    }

    /**
     * Convenience function that adds the Double/Decimal/Float validation rule onto
     * the rule set.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder decimal() {
        return rule(new Numeric());
    }

    /**
     * Adds the same rule as decimal().
     */
    public RuleBuilder number() {
        return rule(new Numeric());
    }

    /**
     * Convenience function that adds the Long validation rule onto the rule set.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder longField() {
        return rule(new Numeric(Long::parseLong));
    }

    /**
     * Convenience function that adds the Time validation rule onto the rule set,
     * using the system default format.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder date() {
        return rule(new IsDate(TimeUtils.hubFormatter()));
    }

    /**
     * Convenience function that adds the Time validation rule onto the rule set,
     * using the given format.
     *
     * @param format the format of the date field of the value in this field.
     * @return the instance of this builder.
     */
    public RuleBuilder date(String format) {
        return rule(new IsDate(TimeUtils.formatter(format)));
    }

    /**
     * Convenience function that adds the Class validation rule onto the rule set,
     * using the given class.
     *
     * @param type expected class type of the value in this field.
     * @return the instance of this builder.
     */
    public RuleBuilder is(Class type) {
        // Like the other value rules, a null value passes; making it mandatory takes required().
        return rule((key, value) -> {
            if (value == null || type.isAssignableFrom(value.getClass())){
                return true;
            } else {
                throw new ValidationException(key + " is not of type " + type.getName());
            }
        });
    }

    /**
     * Convenience function that adds the Minimum rule with the value of 1,
     * essentially inferring that the value should not be empty.
     *
     * @return the instance of this builder.
     */
    public RuleBuilder notEmpty() {
        return rule(new Minimum(1));
    }

    /**
     * Convenience function that adds the size rule to the rule set for validation,
     * to infer the length of a string or size of a collection.
     *
     * @param size the expected size of the value under this key.
     * @return the instance of this builder.
     */
    public RuleBuilder size(Number size) {
        return rule(new Size(size));
    }

    /**
     * Convenience function that adds the min rule to the rule set for validation,
     * to infer the minimum value of a number or the minimum number of elements
     * inside a collection.
     *
     * @param size the expected minimum value of the value in this field.
     * @return the instance of this builder.
     */
    public RuleBuilder min(Number size) {
        return rule(new Minimum(size));
    }

    /**
     * Convenience function that adds the max rule to the rule set for validation,
     * to infer the maximum value of a number or the maximum number of elements
     * inside a collection.
     *
     * @param size the expected maximum value of the value in this field.
     * @return the instance of this builder.
     */
    public RuleBuilder max(Number size) {
        return rule(new Maximum(size));
    }

    /**
     * Convenience function that adds the enum rule onto the rule set, to determine
     * if the value of this field is part of the given list.
     *
     * @param enumClass enum class to infer the list of predefined names/values.
     * @param values    the values to use in the predetermined array of values.
     * @return the instance of this builder.
     */
    public RuleBuilder enumField(Class enumClass, Object[] values) {
        // Like the other helpers, this queues IsEnum with rule(); build() then gives the constant.
        return rule(new IsEnum<>(enumClass, values));
    }

    /**
     * Requests the initialized rules to be used in direct validation. This
     * will not extract the real value of the item.
     *
     * @return the validation result of all the rules that this value was tested against.
     * @throws ValidationException when a rule fails validation.
     */
    public Boolean validate() throws ValidationException {
        // Rules run in insertion order, and the first one that returns false or throws ends the
        // loop. With no rules the result is true. Because of unboxing, a rule that returns null
        // throws NullPointerException.
        Boolean valid = true;
        for (Rule rule : getRules()) {
            valid = valid & rule.validate(getKey(), getValue());
            if (valid == false) {
                // Stop at the first failing rule.
                throw new ValidationException(getKey() + " failed validation for " + rule.getClass());
            }
        }
        return valid;
    }

    /**
     * Gets the value of this rule set as a string value.
     *
     * @param defaultValue the default string value to use if the value is null.
     * @return the string value of the value which this rule is to be applied to.
     */
    public String string(String defaultValue) {
        // evaluate() skips the evaluator for a null value, so the default is applied here too.
        final String value = evaluate(field -> (field != null) ? String.valueOf(field) : defaultValue);
        return value != null ? value : defaultValue;
    }

    public Boolean booleanField() {
        // Only a case-insensitive "true" gives TRUE. Any other text gives FALSE.
        return evaluate(field -> Boolean.valueOf(String.valueOf(field)));
    }


    /**
     * Retrieves a list of the type provided as evaluated by the provided
     * evaluator.
     *
     * @param evaluator evaluator that is used to get a list of items.
     * @param <T>       type of the list.
     * @return value of the evaluated function that returns a list of the items.
     */
    public <T> List<T> listField(Evaluator<List<T>> evaluator) {
        return evaluate(evaluator);
    }

    /**
     * Splits the value of this field as comma-separated values and evaluates
     * each item with its own builder.
     *
     * @param evaluator evaluator applied to the builder of each item.
     * @param <T>       type of the list.
     * @return the list of evaluated items.
     */
    public <T> List<T> listField(NestedItemEvaluator<T> evaluator) {
        // Before splitting, this builder's own rules check the whole value. The value is then
        // turned into a string and split on commas, with pieces left untrimmed: "1, 2" gives "1"
        // and " 2". Trailing empty pieces are dropped, so "a,b," gives two items, while "" gives
        // one empty item. Each item builder shares this key and error list, so item failures are
        // reported under the parent key.
        return listField((Evaluator<List<T>>) (fields) -> {
            return Arrays.asList(String.valueOf(fields).split(",")).stream()
                    .map(field -> evaluator.evaluate(new RuleBuilder(getKey(), field, getErrors())))
                    .collect(Collectors.toList());
        });
    }

    /**
     * Each item's value comes from whichever evaluator the added rule registers. Without one,
     * every item is null.
     */
    public List<String> stringListField() {
        return listField((RuleBuilder builder) -> builder
                .string()
                .build());
    }

    public List<Integer> integerListField() {
        return listField((RuleBuilder builder) -> builder
                .integer()
                .build());
    }

    public <T> List<T> enumListField(Class enumClass, Object[] values) {
        return listField((RuleBuilder builder) -> builder
                .enumField(enumClass, values)
                .build());
    }

    /**
     * Takes a single parameter function that accepts the value to be evaluated.
     * The analyser will check each of the individual conditions to determine if
     * the value in this rule set passes the criteria, then run the evaluation
     * onto the value of the field. This will return null if the validation in
     * this field fails or the value is null; the validation error message is
     * added to the errors list.
     *
     * @param evaluator evaluator whose value and the associated key are returned
     *                  from this rule set after validation.
     * @param <T>       the type of the evaluated value.
     * @return the value of the evaluated parameter if the criteria match or null
     * if validation failed.
     */
    public <T> T evaluate(Evaluator<T> evaluator) {
        try {
            // Rules run even for a null value, but the evaluator is skipped and the result is
            // null, with no error unless a rule rejected it. A ValidationException thrown by the
            // evaluator is recorded the same way as one from a rule. Other exceptions propagate.
            if (validate() && getValue() != null) {
                return evaluator.evaluate(getValue());
            }
        } catch (ValidationException exception) {
            getErrors().add(exception.getMessage());
        }

        return null;
    }

    /**
     * Finalizes the rule set of this builder and evaluates the field
     * of this builder.
     *
     * @return value of the evaluated.
     */
    public <T> T build() {
        // Uses the evaluator from the last Evaluator rule added, or the default that returns null.
        Evaluator<T> e = getEvaluator();
        return evaluate(e);
    }

    /**
     * Gets key.
     *
     * @return Value of key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Gets value.
     *
     * @return Value of value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Gets rules.
     *
     * @return Value of rules.
     */
    public List<Rule> getRules() {
        return rules;
    }

    /**
     * Gets errors.
     *
     * @return Value of errors.
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * Gets evaluator.
     *
     * @return Value of evaluator.
     */
    public Evaluator getEvaluator() {
        return evaluator;
    }

}
