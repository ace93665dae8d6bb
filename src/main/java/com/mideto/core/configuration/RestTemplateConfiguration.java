/*
 * Builds a shared Spring RestTemplate backed by a pooled Apache HttpClient, with timeouts and pool
 * sizes read from the injected Configuration. Spring resolves the bean parameters by type: the
 * request config and the connection manager go into defaultTemplateHttpClient, and that client
 * goes into defaultTemplateRestTemplate. All HTTP calls made through this template share one
 * connection pool and one set of default timeouts.
 */
package com.mideto.core.configuration;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@org.springframework.context.annotation.Configuration
public class RestTemplateConfiguration {

    private final Configuration configuration;

    @Bean
    public RequestConfig defaultTemplateRequestConfig() {
        // Connect timeout limits how long opening the connection may take, and socket timeout
        // limits the wait for data between packets; both are in milliseconds and default to 5000.
        return RequestConfig.custom()
                .setConnectTimeout(getConfiguration().getHttpConnectTimeout())
                .setSocketTimeout(getConfiguration().getHttpReadTimeout())
                .build();
    }

    @Bean
    public PoolingHttpClientConnectionManager defaultTemplatePoolingHttpClientConnectionManager() throws Exception {

        // uses the platform's default trust material and host name verification
        SSLConnectionSocketFactory csf = SSLConnectionSocketFactory.getSocketFactory();

        // Maps each URI scheme to a socket factory; a URL with a scheme missing from this registry
        // cannot get a connection from the pool.
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", csf)
                .register("http", new PlainConnectionSocketFactory())
                .build();

        // Create a connection manager with custom configuration.
        final PoolingHttpClientConnectionManager result = new PoolingHttpClientConnectionManager(registry);
        // Caps open connections across all hosts at 100 by default, while the next line caps each
        // route at 20, so five busy routes can fill the whole pool.
        result.setMaxTotal(getConfiguration().getHttpPoolMaxConnections());
        result.setDefaultMaxPerRoute(getConfiguration().getHttpPoolMaxPerRoute());
        return result;
    }

    @Bean
    public CloseableHttpClient defaultTemplateHttpClient(
            final PoolingHttpClientConnectionManager poolingManager,
            final RequestConfig requestConfig
    ) {
        // The client leases connections from the pool and applies these timeouts to any request
        // that does not set its own.
        return HttpClients.custom()
                .setConnectionManager(poolingManager)
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    @Bean
    public RestTemplate defaultTemplateRestTemplate(final HttpClient httpClient) {
        HttpComponentsClientHttpRequestFactory requestFactory =
                new HttpComponentsClientHttpRequestFactory();

        // Routes RestTemplate requests through the pooled client, so the pool limits and timeouts
        // apply to them.
        requestFactory.setHttpClient(httpClient);
        return new RestTemplate(requestFactory);
    }

    /**
     * Spring supplies the Configuration bean through this constructor.
     */
    public RestTemplateConfiguration(final Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

}
