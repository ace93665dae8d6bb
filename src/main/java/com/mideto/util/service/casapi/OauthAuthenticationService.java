/*
 * Requests OAuth tokens from CAS by posting form fields to the configured token path, and turns
 * the JSON reply into an OauthAuthenticationResponse. authenticate calls send, which builds the
 * form with makeRequest and posts it. If sending throws a MidetoException, send returns a 400 with
 * an OAuth-style JSON error body rather than throwing. parseResponse(String) then reads either
 * body: it rejects any body without access_token and maps and validates the rest. So both a send
 * failure of that kind and an error reply from CAS surface from authenticate as a CASAPIException.
 */
package com.mideto.util.service.casapi;

import com.mideto.core.exception.MidetoException;
import com.mideto.core.http.PostRequestHandler;
import com.mideto.core.logging.Benchmark;
import com.mideto.core.logging.Logger;
import com.mideto.core.validation.AnnotationValidator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Service responsible for obtaining OAuth tokens from CAS.
 */
@Service
public class OauthAuthenticationService extends PostRequestHandler<MultiValueMap<String, String>, ResponseEntity<String>> {

    /**
     * Object mapper used to parse Json.
     */
    private final ObjectMapper objectMapper;
    /**
     * Read on every request for the client id, secret, scope and token path, so a change in its
     * values takes effect on the next call.
     */
    private final CASAPIConfiguration configuration;

    public OauthAuthenticationService(final ObjectMapper objectMapper,
                                      final CASAPIConfiguration configuration,
                                      final RestTemplate restTemplate) {
        super(restTemplate);
        this.objectMapper = objectMapper;
        this.configuration = configuration;
    }

    /**
     * Spring Retry repeats the call when it throws. Because send swallows MidetoException, a retry
     * is set off by the CASAPIException from parseResponse, which covers both a CAS error reply
     * and a failed send.
     */
    @Retryable
    public OauthAuthenticationResponse authenticate(final OauthAuthenticationRequest request) throws CASAPIException {
        // The status code is ignored. A success and the 400 fallback both go through
        // parseResponse, which decides only on whether access_token is present.
        ResponseEntity<String> response = send(request);
        return parseResponse(response.getBody());
    }

    /**
     * Posts the OAuth token request to the configured CAS token path.
     *
     * @param request the authentication request
     * @return the CAS response, or a bad request response describing the error if the request could not be sent
     */
    public ResponseEntity<String> send(final OauthAuthenticationRequest request) {
        Long start = Benchmark.start();
        Logger.debug("Sending an oauth authentication request to CAS.");
        try {
            MultiValueMap<String, String> map = makeRequest(request);
            String url = getConfiguration().getCasOauthTokenPath();
            ResponseEntity<String> response = execute(map, url);
            Logger.builder("User request sucessfuly excecuted.").start(start).info();
            return response;
        } catch (MidetoException exception) {
            Logger.builder("Error authenticating user.").exception(exception).start(start).error();
            // The fallback body copies the shape of an OAuth error reply, so parseResponse reports
            // it the same way it reports an error from CAS.
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            String body = getObjectMapper().createObjectNode()
                    .put("error", "invalid_request")
                    .put("error_description", String.valueOf(exception.getMessage()))
                    .toString();
            return new ResponseEntity<>(body, headers, HttpStatus.BAD_REQUEST);
        }
    }

    @Override
    protected HttpEntity<MultiValueMap<String, String>> prepareRequest(final MultiValueMap<String, String> data, String url) throws MidetoException {
        HttpHeaders headers = new HttpHeaders();
        // Token requests are sent as form fields. The url argument is not used in building the
        // entity.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return new HttpEntity<>(data, headers);
    }

    @Override
    protected ResponseEntity<String> parseResponse(final ResponseEntity<String> response) throws MidetoException {
        // Passes the response through unchanged; the body is parsed later by authenticate.
        return response;
    }

    @Override
    protected ResponseEntity<String> parseResponse(final String response, final Integer status) throws MidetoException {
        return null;
    }

    private MultiValueMap makeRequest(final OauthAuthenticationRequest request) throws CASAPIException {
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("client_id", getConfiguration().getCasOauthClientID());
        map.add("client_secret", getConfiguration().getCasOauthClientSecret());
        map.add("scope", getConfiguration().getCasOauthScope());

        // A non-blank refresh token takes priority over the password. For example, refresh "r1"
        // with password "p" sends grant_type refresh_token, and username and password are left
        // out.
        if (request.getRefreshToken() != null && !request.getRefreshToken().isBlank()) {
            map.add("grant_type", "refresh_token");
            map.add("refresh_token", request.getRefreshToken());
        } else if (request.getPassword() != null && !request.getPassword().isBlank()) {
            map.add("grant_type", "password");
            map.add("username", request.getUsername());
            map.add("password", request.getPassword());
        } else {
            // This CASAPIException is a MidetoException, so send catches it and returns a 400
            // error body.
            throw new CASAPIException("CAS only support password or refresh_token authentication.");
        }
        return map;
    }

    /**
     * Parses the OAuth response sent by CAS.
     * A response without an <code>access_token</code> is treated as an error.
     *
     * @param response the raw response body
     */
    protected OauthAuthenticationResponse parseResponse(final String response) throws CASAPIException {
        final Long start = Benchmark.start();
        try {
            final JsonNode root = getObjectMapper().readTree(response);

            // Any body lacking access_token is treated as an error, including the fallback body
            // from send. The error and error_description fields form the message; a missing one
            // reads as empty.
            if (root.has("access_token") == false) {
                // For the fallback body from send, this produces "invalid_request : " followed by
                // the exception message.
                String error = root.path("error").asText() + " : " + root.path("error_description").asText();
                Logger.builder("Failed Oauth response. " + error).start(start).error();
                throw new CASAPIException(error);
            }

            // The token is returned only if both mapping and annotation validation succeed.
            final OauthAuthenticationResponse token = validate(root);
            Logger.builder("OAuth response successfuly parsed and validated.").start(start).info();

            return token;
        } catch (final IOException exception) {
            Logger.builder("Error parsing response.").start(start).exception(exception).error();
            // This also wraps an IOException thrown by readValue in validate.
            throw new CASAPIException("Error parsing OAuth response.", exception);
        }
    }

    private OauthAuthenticationResponse validate(final JsonNode data) throws CASAPIException, IOException {
        Logger.builder("Validating response.").debug();
        // traverse feeds the tree that is already parsed into the mapper, so the response string
        // is not read a second time.
        OauthAuthenticationResponse response = getObjectMapper().readValue(data.traverse(), OauthAuthenticationResponse.class);

        final AnnotationValidator<OauthAuthenticationResponse> validator = new AnnotationValidator<>(response);
        if (validator.validate()) {
            Logger.debug("OAuth response is valid.");
            return response;
        }
        // The validator's errors are logged and also become the exception message, so the caller
        // sees which fields failed.
        Logger.error("Validation errors: " + validator.errors());
        throw new CASAPIException("Invalid engagement response: " + validator.errors());
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public CASAPIConfiguration getConfiguration() {
        return configuration;
    }
}
