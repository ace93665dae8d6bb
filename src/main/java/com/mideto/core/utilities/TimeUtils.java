/*
 * Builds zones, formatters and current times from the TimeConfiguration returned by
 * Logger.configuration(), falling back to the interface defaults when that is null. Each
 * configured accessor reads the configuration again on every call, so nothing is cached. Output
 * uses the hub pattern unless a pattern or formatter is passed. The parse overloads all lead to
 * the four-argument parse, which reads a LocalDateTime and then attaches the requested zone.
 */
package com.mideto.core.utilities;

import com.mideto.core.logging.Logger;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAccessor;

/**
 * Class {@link TimeUtils} is a class that contains utility methods for the
 * current time in various contexts.
 */
public class TimeUtils {

    private static TimeConfiguration getConfiguration() {
        TimeConfiguration configuration = Logger.configuration();
        if (configuration == null) {
            // The anonymous implementation overrides nothing, so every getter returns its
            // interface default.
            configuration = new TimeConfiguration() {
            };
        }
        return configuration;
    }

    public static DateTimeFormatter hubFormatter() {
        return formatter(getConfiguration().getHubTimeFormat());
    }

    public static DateTimeFormatter formatter(String pattern) {
        // parseLenient comes before the pattern so that lenient parsing applies to the fields the
        // pattern appends.
        return new DateTimeFormatterBuilder()
            .parseLenient()
            .appendPattern(pattern)
            .toFormatter();
    }


    public static ZoneId zone(String timezone) {
        // ZoneId.of throws a DateTimeException for a malformed or unknown timezone name.
        return ZoneId.of(timezone);
    }

    public static ZoneId countryZone() {
        return zone(getConfiguration().getCountryTimezone());
    }

    public static ZoneId hubZone() {
        return zone(getConfiguration().getHubTimezone());
    }


    public static ZonedDateTime now(String timezone) {
        return now(zone(timezone));
    }

    public static ZonedDateTime now(ZoneId timezone) {
        return ZonedDateTime.now(timezone);
    }

    public static ZonedDateTime nowUtc() {
        return ZonedDateTime.now(ZoneId.of("UTC"));
    }

    public static ZonedDateTime nowCountry() {
        return now(countryZone());
    }

    public static ZonedDateTime nowHub() {
        return now(hubZone());
    }

    public static ZonedDateTime nowServer() {
        // Uses the JVM default zone, not the configured hub or country zone.
        return ZonedDateTime.now();
    }

    public static String nowCountryString() {
        // Country time is also rendered with the hub pattern, since no country-specific format
        // exists.
        return nowCountry().format(hubFormatter());
    }

    public static String nowHubString() {
        return nowHub().format(hubFormatter());
    }

    public static String nowServerString() {
        return nowServer().format(hubFormatter());
    }


    public static String format(TemporalAccessor dateTime) {
        return format(dateTime, hubFormatter());
    }

    public static String format(TemporalAccessor dateTime, String format) {
        return format(dateTime, formatter(format));
    }

    public static String format(TemporalAccessor dateTime, DateTimeFormatter formatter) {
        return formatter.format(dateTime);
    }


    public static ZonedDateTime parse(String dateTime) {
        return parse(dateTime, hubZone());
    }

    public static ZonedDateTime parse(String dateTime, String timezone) {
        return parse(dateTime, zone(timezone));
    }

    public static ZonedDateTime parse(String dateTime, ZoneId timezone) {
        return parse(hubFormatter(), dateTime, timezone);
    }

    public static ZonedDateTime parse(DateTimeFormatter formatter, String dateTime, ZoneId timezone) {
        if (dateTime == null || dateTime.isEmpty()) {
            // Null or empty input becomes this fixed earliest timestamp instead of failing.
            dateTime = "0001-01-01 00:00:00.000";
        }

        Logger.builder("Parsing date " + dateTime).debug();
        LocalDateTime date;
        try {
            date = formatter.parse(dateTime, LocalDateTime::from);
        } catch (Exception exception) {

            // The retry appends milliseconds to a trimmed value, e.g. one ending ":45 " becomes
            // ":45.000" for the default pattern; a second failure propagates to the caller.
            date = formatter.parse(dateTime.trim() + ".000", LocalDateTime::from);
        }

        // atZone keeps the local clock time and only labels it with the zone, without shifting it.
        return date
            .atZone(timezone);
    }
}
