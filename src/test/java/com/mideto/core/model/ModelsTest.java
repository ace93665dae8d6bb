/*
 * Checks three core model types without a Spring context: the text form of ModelHistory and how it
 * is parsed back, the JSON shape of a PaginatedAPIResponse built from a PaginatedList, and
 * equality of Model subclasses by their ID.
 */
package com.mideto.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mideto.core.utilities.PaginatedList;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelsTest {

    @Test
    void modelHistoryRoundTrips() {
        ZonedDateTime first = ZonedDateTime.of(2026, 12, 1, 8, 0, 0, 0, ZoneId.of("UTC"));
        ZonedDateTime second = ZonedDateTime.of(2026, 12, 2, 9, 30, 15, 500_000_000, ZoneId.of("UTC"));
        String text = ModelHistory.asString(List.of(new ModelHistory(42L, 1, first), new ModelHistory(7L, 2, second)));
        // Each entry is status|user|time in the default hub pattern with milliseconds, and entries
        // are joined by commas. For example, status 1 and user 42 at 08:00 UTC give
        // 1|42|2026-12-01 08:00:00.000.
        assertEquals("1|42|2026-12-01 08:00:00.000,2|7|2026-12-02 09:30:15.500", text);

        List<ModelHistory> history = ModelHistory.extract(text);
        assertEquals(2, history.size());
        assertEquals(42L, history.get(0).getUser());
        assertEquals(1, history.get(0).getStatus());
        assertEquals(first, history.get(0).getDate());
        assertEquals(7L, history.get(1).getUser());
        assertEquals(2, history.get(1).getStatus());
        assertEquals(second, history.get(1).getDate());

        // An entry with fewer than three parts parses without throwing and gives zero for both
        // user and status.
        ModelHistory broken = ModelHistory.parse("3|9");
        assertEquals(0L, broken.getUser());
        assertEquals(0, broken.getStatus());
    }

    @Test
    void paginatedResponseTakesCountersFromItsPage() throws Exception {
        PaginatedList<String> page = new PaginatedList<>(List.of("a", "b", "c"), 10L, 4, 2);

        // size comes from the page's three items, while totalItems, totalPages and currentPage
        // come from the counters 10, 4 and 2. The status code 173 passes through, with a default
        // message and success true.
        assertEquals("{\"data\":[\"a\",\"b\",\"c\"],\"message\":\"Request Successful.\",\"success\":true,"
                        + "\"statusCode\":173,\"size\":3,\"totalItems\":10,\"totalPages\":4,\"currentPage\":2}",
                new ObjectMapper().writeValueAsString(new PaginatedAPIResponse<>(173, page)));
    }

    @Test
    void modelsAreEqualByID() {
        assertEquals(new Item(5L), new Item(5L));
        assertEquals(new Item(5L).hashCode(), new Item(5L).hashCode());
        assertNotEquals(new Item(5L), new Item(6L));
    }

    /**
     * Minimal Model whose only identity is the ID that getID returns.
     */
    private static class Item extends Model {
        private final Long id;

        Item(Long id) {
            this.id = id;
        }

        @Override
        protected Long getID() {
            return id;
        }
    }
}
