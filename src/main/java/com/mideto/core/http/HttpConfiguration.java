package com.mideto.core.http;

public interface HttpConfiguration {
    /**
     * The maximum time allowed when making a connection
     *
     * @return The connect timeout in milliseconds (default 5000)
     */
    default Integer getHttpConnectTimeout() {
        return 5000;
    }

    /**
     * The time to wait for the server to complete handling the request
     *
     * @return Time in milliseconds  (default 5000)
     */
    default Integer getHttpReadTimeout() {
        return 5000;
    }

    /**
     * Default of 100 pooled connections in total; the per-route default of 20 stays below it.
     */
    default Integer getHttpPoolMaxConnections() {
        return 100;
    }

    default Integer getHttpPoolMaxPerRoute() {
        return 20;
    }
}
