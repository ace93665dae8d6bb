package com.mideto.util.service.engagement;

import com.mideto.core.exception.MidetoException;
import com.mideto.core.http.ConnectionTimeoutException;
import com.mideto.core.http.PostRequestHandler;
import com.mideto.core.http.SocketTimeoutException;
import com.mideto.core.logging.Benchmark;
import com.mideto.core.logging.Logger;
import com.mideto.core.validation.AnnotationValidator;
import com.mideto.util.service.casapi.TokenManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of the {@link EngagementService EngagementService} interface.
 */
@Service
public class EngagementServiceImpl extends PostRequestHandler<EngagementRequest, EngagementResponse>
    implements EngagementService {

    /** {@link ObjectMapper ObjectMapper}. */
    private final ObjectMapper objectMapper;
    /** {@link TokenManager TokenManager}. */
    private final TokenManager tokenManager;
    /** {@link EngagementConfiguration EngagementConfiguration}. */
    private final EngagementConfiguration configuration;

    /**
     * Constructs the engagement service.
     * 
     * @param objectMapper
     *            {@link ObjectMapper ObjectMapper}
     * @param tokenManager
     *            {@link TokenManager TokenManager}.
     * @param configuration
     *            {@link EngagementConfiguration EngagementConfiguration}.
     * @param restTemplate
     *            {@link RestTemplate RestTemplate}.
     */
    public EngagementServiceImpl(
        ObjectMapper objectMapper,
        TokenManager tokenManager,
        EngagementConfiguration configuration,
        RestTemplate restTemplate
    ) {
        super(restTemplate);
        this.objectMapper = objectMapper;
        this.tokenManager = tokenManager;
        this.configuration = configuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable
    public EngagementResponse send(EngagementRequest request) throws EngagementException {
        try {
            // fetch a token when the request carries none
            if (request.getToken() == null || request.getToken().isBlank()) {
                // The fetched token is written onto the caller's request object, so reusing that
                // request later reuses this token.
                request.setToken(getTokenManager().getToken());
            }
            return execute(request, getConfiguration().getEngagementUrl());
        } catch (MidetoException exception) {
            // Engagement errors are rethrown unchanged to avoid wrapping them twice.
            if (exception instanceof EngagementException) {
                throw (EngagementException) exception;
            }
            // Every other MidetoException is wrapped with its cause kept, so callers only
            // handle EngagementException.
            throw new EngagementException("Error sending to engagement API.", exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Retryable(
        value = ConnectionTimeoutException.class,
        maxAttemptsExpression = "${app.engagement.retry:3}")
    public EngagementResponse execute(EngagementRequest data, String url) throws SocketTimeoutException,
        ConnectionTimeoutException, MidetoException {
        // The attempt count comes from app.engagement.retry, which defaults to 3. Only
        // ConnectionTimeoutException is listed as retryable.
        return super.execute(data, url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected HttpEntity<EngagementRequest> prepareRequest(EngagementRequest data, String url)
        throws MidetoException {
        final Long start = Benchmark.start();
        final HttpHeaders headers = new HttpHeaders();
        // JSON is both sent and accepted, matching the Jackson parsing in parseResponse.
        headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Sent as an Authorization Bearer header. On the send() path the token is non-blank by
        // this point.
        headers.setBearerAuth(data.getToken());

        final HttpEntity<EngagementRequest> entity = new HttpEntity<EngagementRequest>(data, headers);

        // the entity carries the bearer token, so only the target is logged
        Logger.builder("Formulated request for: " + url).start(start).info();

        return entity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EngagementResponse parseResponse(String response, Integer status) throws EngagementException {
        final Long start = Benchmark.start();
        try {
            // Malformed or mismatched JSON raises an IOException from Jackson, which is handled by
            // the catch below.
            final EngagementResponse res = getObjectMapper().readValue(response, EngagementResponse.class);

            final AnnotationValidator<EngagementResponse> validator = new AnnotationValidator<>(res);

            // The parsed object is returned only when validation passes. Otherwise the errors are
            // logged and rethrown inside the exception message.
            if (validator.validate()) {
                Logger.builder("Engagement response successfuly parsed and validated.").start(start).info();
                return res;

            }
            Logger.error("Validation errors: " + validator.errors());
            throw new EngagementException("Invalid engagement response: " + validator.errors());
        } catch (IOException exception) {
            // Parse failures are logged with their elapsed time and wrapped with the cause kept.
            Logger.builder("Error parsing response.").start(start).exception(exception).error();
            throw new EngagementException("Error parsing engagement response.", exception);
        }
    }

    /**
     * Gets the Object Mapper.
     * 
     * @return {@link ObjectMapper ObjectMapper}.
     */
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Gets the configured {@link TokenManager TokenManager}.
     * 
     * @return {@link TokenManager TokenManager}.
     */
    public TokenManager getTokenManager() {
        return tokenManager;
    }

    /**
     * Gets the configured {@link EngagementConfiguration EngagementConfiguration}.
     * 
     * @return {@link EngagementConfiguration EngagementConfiguration}.
     */
    public EngagementConfiguration getConfiguration() {
        return configuration;
    }

}
