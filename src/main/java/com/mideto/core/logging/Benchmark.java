package com.mideto.core.logging;

public class Benchmark {
    /**
     * Calculates the elapsed of an operation duration.
     */
    public static Double elapsed(final Long start, final Long end) {
        // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5 ms.
        return (end - start) / 1000000.0;
    }

    /**
     * From the given start.
     */
    public static Double elapsed(final Long start) {
        return Benchmark.elapsed(start, Benchmark.start());
    }

    /**
     * Returns the nanosecond value of System.nanoTime().
     */
    public static Long start() {
        // nanoTime only means something as a difference, so pass this value back to elapsed.
        return System.nanoTime();
    }

    public static Double stop(final Long start) {
        return Benchmark.elapsed(start);
    }
}
