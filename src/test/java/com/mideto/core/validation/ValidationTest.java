/*
 * Exercises three validators: JSONObjectValidator over a map of raw values, ObjectValidator over
 * supplied values, and AnnotationValidator over bean validation annotations. For each field a
 * chain of calls converts the raw value to a typed result. On a failed rule, build returns null
 * and the chain appends one message to the validator's error list. isValid and validate report
 * whether any error has been recorded so far, and the messages keep the order of the failing
 * calls.
 */
package com.mideto.core.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mideto.core.model.APIResponse;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ValidationTest {

    enum Channel { SMS, EMAIL }

    @Test
    void jsonObjectValidatorGivesTypedValuesAndCollectsErrors() throws Exception {
        // A LinkedHashMap is needed because mode must hold null, which Map.of rejects.
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("name", "Ann");
        input.put("age", 42);
        input.put("rate", "2.5");
        input.put("msisdn", 254700000001L);
        input.put("joined", "2026-12-15 10:30:00");
        input.put("day", "15/12/2026 10:30");
        input.put("channel", "SMS");
        input.put("channels", "SMS,EMAIL");
        input.put("active", "TRUE");
        input.put("tags", "a,b");
        input.put("scores", "1,2");
        input.put("count", "many");
        input.put("level", 12);
        input.put("kind", "FAX");
        input.put("label", 5);
        input.put("code", "ABCD");
        input.put("when", "yesterday");
        input.put("mode", null);

        JSONObjectValidator validator = new JSONObjectValidator(input);
        // No field chain has run yet, so no error exists and validate returns true.
        assertTrue(validator.validate());

        assertEquals("Ann", validator.validate("name").required().string().size(3).build());
        // A JSON number and numeric text are both accepted, as age and rate show; 42 passes min 18
        // and max 99.
        assertEquals(42, (Integer) validator.validate("age").required().integer().min(18).max(99).build());
        assertEquals(2.5, (Double) validator.validate("rate").decimal().build());
        assertEquals(254700000001L, (Long) validator.validate("msisdn").longField().build());
        ZoneId utc = ZoneId.of("UTC");
        assertEquals(ZonedDateTime.of(2026, 12, 15, 10, 30, 0, 0, utc), validator.validate("joined").date().build());
        assertEquals(ZonedDateTime.of(2026, 12, 15, 10, 30, 0, 0, utc),
                validator.validate("day").date("dd/MM/yyyy HH:mm").build());
        assertEquals(Channel.SMS, validator.validate("channel").enumField(Channel.class, Channel.values()).build());
        assertEquals(List.of(Channel.SMS, Channel.EMAIL),
                validator.validate("channels").enumListField(Channel.class, Channel.values()));
        // The text TRUE in capitals is read as true.
        assertTrue(validator.validate("active").booleanField());
        assertEquals(List.of("a", "b"), validator.validate("tags").stringListField());
        assertEquals(List.of(1, 2), validator.validate("scores").integerListField());
        // The default is used only when the key is absent; name is present, so its own value wins
        // on the next line.
        assertEquals("none", validator.validate("nickname").string("none"));
        assertEquals("Ann", validator.validate("name").string("none"));
        // No error has been recorded yet, so every chain above passed.
        assertTrue(validator.isValid());

        // Each of the following chains fails once and returns null: text that isn't a number, a
        // number below min, a value outside the enum, a number where text is expected, text longer
        // than max, an unparsable date and a required null.
        assertNull(validator.validate("count").integer().build());
        assertNull(validator.validate("level").integer().min(18).build());
        assertNull(validator.validate("kind").enumField(Channel.class, Channel.values()).build());
        assertNull(validator.validate("label").string().build());
        assertNull(validator.validate("code").string().max(3).build());
        assertNull(validator.validate("when").date().build());
        assertNull(validator.validate("mode").required().string().build());

        assertFalse(validator.isValid());
        List<String> errors = validator.errors();
        assertEquals(List.of("count is not a number", "level must be atleast 18",
                "Error : kind. Value must be either [SMS, EMAIL]", "label is not text", "code must be atmost 3"),
                errors.subList(0, 5));
        // The test fixes only the start of the date message.
        assertTrue(errors.get(5).startsWith("Invalid date when ."), errors.get(5));
        assertEquals("mode is required", errors.get(6));
        // Seven failing chains give exactly seven messages.
        assertEquals(7, errors.size());
    }

    @Test
    void objectValidatorAppliesSizeRulesToListsAndLetsNullPassTheValueRules() throws Exception {
        ObjectValidator validator = new ObjectValidator();

        // On a List, size, max and notEmpty count the elements, so three items pass size 3 and max
        // 3.
        assertTrue(validator.validate(() -> List.of(1, 2, 3), "items").is(List.class).notEmpty().size(3).max(3).validate());
        assertNull(validator.validate(() -> List.of(), "empty").notEmpty().build());
        // A value that is not a collection, such as the number 7, fails size 3.
        assertNull(validator.validate(() -> 7, "small").size(3).build());
        assertEquals(List.of("empty must be atleast 1", "small must of size 3"), validator.errors());
        // An array is measured by its length, so two ints pass size 2.
        assertTrue(validator.validate(() -> new int[]{4, 5}, "codes").size(2).validate());

        // Without required, null passes every value rule, and build still returns null.
        assertNull(validator.validate(() -> null, "optional").is(String.class).string().integer().longField().decimal().date()
                .min(1).max(2).size(3).notEmpty().build());
        // Only the two earlier failures remain, so the null chain added no messages.
        assertEquals(2, validator.errors().size());
        assertFalse(validator.validate());
    }

    @Test
    void annotationValidatorReportsEachViolation() {
        AnnotationValidator<APIResponse<String>> validator =
                new AnnotationValidator<>(APIResponse.<String>builder().statusCode(173).build());

        assertFalse(validator.validate());
        // Violations come in no fixed order, so they are sorted before comparing; the builder set
        // neither message nor success.
        assertEquals(List.of("message must not be null", "success must not be null"),
                validator.errors().stream().sorted().toList());
    }
}
