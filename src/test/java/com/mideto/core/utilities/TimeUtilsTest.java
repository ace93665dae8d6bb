/*
 * Checks TimeUtils in two settings. In the first test, parse and format use the default hub
 * pattern in UTC. In the second, after Logger is initialised with a mock configuration, the hub
 * zone, the country zone and a different pattern all come from that configuration.
 */
package com.mideto.core.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import com.mideto.core.logging.LogConfiguration;
import com.mideto.core.logging.Logger;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

class TimeUtilsTest {

    private static final ZoneId UTC = ZoneId.of("UTC");

    @Test
    void parsesAndFormatsWithTheHubPattern() {
        ZonedDateTime withMillis = TimeUtils.parse("2026-12-15 10:30:15.250");
        assertEquals(ZonedDateTime.of(2026, 12, 15, 10, 30, 15, 250_000_000, UTC), withMillis);
        // Text without milliseconds is accepted as well and gives zero nanoseconds.
        assertEquals(ZonedDateTime.of(2026, 12, 15, 10, 30, 15, 0, UTC), TimeUtils.parse("2026-12-15 10:30:15"));
        assertEquals("2026-12-15 10:30:15.250", TimeUtils.format(withMillis));
        // Empty text doesn't throw; the test expects a date in year 1.
        assertEquals(1, TimeUtils.parse("").getYear());
    }

    @Test
    void usesConfiguredZonesAndPatternOnceLoggerIsInitialised() {
        LogConfiguration previous = Logger.configuration();
        // CALLS_REAL_METHODS keeps the real behaviour for every getter not stubbed below.
        LogConfiguration configuration = mock(LogConfiguration.class, withSettings().defaultAnswer(Mockito.CALLS_REAL_METHODS));
        doReturn(false).when(configuration).getNewRelicEnabled();
        doReturn("Africa/Nairobi").when(configuration).getHubTimezone();
        doReturn("America/New_York").when(configuration).getCountryTimezone();
        doReturn("dd/MM/yyyy HH:mm:ss").when(configuration).getHubTimeFormat();
        Logger.initialize(configuration);
        try {
            assertEquals(ZoneId.of("Africa/Nairobi"), TimeUtils.nowHub().getZone());
            assertEquals(ZoneId.of("America/New_York"), TimeUtils.nowCountry().getZone());
            ZonedDateTime parsed = TimeUtils.parse("15/12/2026 10:30:15");
            assertEquals(ZonedDateTime.of(2026, 12, 15, 10, 30, 15, 0, ZoneId.of("Africa/Nairobi")), parsed);
            assertEquals("15/12/2026 10:30:15", TimeUtils.format(parsed));
        } finally {
            // The static logConfiguration is put back by reflection, so later tests see the
            // previous configuration and its zones and pattern.
            ReflectionTestUtils.setField(Logger.class, "logConfiguration", previous);
        }
    }
}
