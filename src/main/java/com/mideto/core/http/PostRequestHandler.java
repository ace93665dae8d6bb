/*
 * Specializes the generic request flow for JSON POST calls: prepareRequest wraps the caller's
 * payload in an HttpEntity with JSON Accept and Content-Type headers and traces it with elapsed
 * time, and send posts that entity through the inherited RestTemplate. Subclasses still supply
 * parseResponse.
 */
package com.mideto.core.http;

import com.mideto.core.exception.MidetoException;
import com.mideto.core.logging.Benchmark;
import com.mideto.core.logging.Logger;

import java.util.Arrays;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public abstract class PostRequestHandler<D, R> extends RequestHandler<D, R> {
    public PostRequestHandler(RestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    protected ResponseEntity<String> send(HttpEntity<D> request, String url) {
        // The body comes back as a raw String, so RequestHandler can log it before the subclass
        // parses it.
        return getRestTemplate().postForEntity(url, request, String.class);
    }

    @Override
    protected HttpEntity<D> prepareRequest(D data, String url) throws MidetoException {
        Long start = Benchmark.start();
        var httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        var httpRequest = new HttpEntity<>(data, httpHeaders);
        Logger.builder("Formulated request data: " + httpRequest).start(start).trace();
        return httpRequest;
    }
}
