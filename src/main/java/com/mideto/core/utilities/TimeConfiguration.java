/*
 * Gives default hub and country timezone names, both UTC, and a millisecond-precision hub pattern.
 */
package com.mideto.core.utilities;

public interface TimeConfiguration {


    default String getHubTimezone() {
        return "UTC";
    }

    default String getCountryTimezone() {
        return "UTC";
    }

    default String getHubTimeFormat() {
        return "yyyy-MM-dd HH:mm:ss.SSS";
    }
}
