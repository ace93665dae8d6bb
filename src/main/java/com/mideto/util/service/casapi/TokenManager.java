package com.mideto.util.service.casapi;

import com.mideto.core.logging.Logger;
import com.mideto.core.utilities.TimeUtils;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p>Service responsible for managing CAS Tokens </p>
 */
@Service
public class TokenManager {

    private final CASAPIConfiguration configuration;
    private final OauthAuthenticationService authenticationService;
    private final Map<String, TokenHolder> cache = new HashMap<>();

    /**
     * Retrieve an authentication token for the configured credentials.
     *
     * @return the access token
     * @throws CASAPIException if no token could be obtained
     */
    public synchronized String getToken() throws CASAPIException {
        return getToken(getConfiguration().getCasUsername(), getConfiguration().getCasPassword());
    }

    /**
     * Retrieves an authentication Token for the provided set username and password
     * It manages the use of refresh tokens transparently to the caller
     *
     * @param username the CAS username
     * @param password the CAS password
     * @return Token for the given credentials
     * @throws CASAPIException if no token could be obtained
     */
    public synchronized String getToken(String username, String password) throws CASAPIException {

        // Entries are keyed by the username's length, the username and the password, so no two
        // credential pairs share a key. They are never removed; an expired entry is replaced in
        // place.
        final String key = String.valueOf(username).length() + ":" + username + password;

        TokenHolder holder = cache.get(key);
        if (holder == null) {
            // No cached entry: the empty refresh token makes makeRequest choose the password
            // grant.
            holder = obtainNewToken(username, password, "");
        } else if (holder.expired()) {
            // Expired entry: its refresh token is tried first, and obtainNewToken falls back to
            // credentials if that fails.
            holder = obtainNewToken(username, password, holder.getToken().getRefreshToken());
        }

        // A valid entry is stored again unchanged. If obtaining a token throws, this put is
        // skipped and the old entry stays.
        getCache().put(key, holder);

        Logger.debug("Access token obtained. " + holder);
        return holder.getToken().getAccessToken();
    }

    private TokenHolder obtainNewToken(final String username, final String password, final String refresh) throws CASAPIException {
        final OauthAuthenticationRequest request = OauthAuthenticationRequest.builder()
                .username(username)
                .password(password)
                .refreshToken(refresh)
                .build();

        OauthAuthenticationResponse response;
        try {
            response = getAuthenticationService().authenticate(request);
        } catch (CASAPIException exception) {
            // Only a refresh attempt gets a second try. A failed password grant propagates
            // directly.
            if (refresh != null && !refresh.isBlank()) {
                Logger.trace("Refresh failed. Obtaining new token using credentials.");
                // Blanking the refresh token makes makeRequest fall through to the password grant.
                request.setRefreshToken("");
                response = getAuthenticationService().authenticate(request);
            } else {
                throw exception;
            }
        }

        // With expires_in 3600 and a leeway of 60, the entry expires 3540 seconds from now, so it
        // is renewed a minute early.
        ZonedDateTime expiry = TimeUtils.nowServer().plusSeconds(response.getExpiresIn());
        expiry = expiry.minusSeconds(getConfiguration().getCasOauthTokenLeeway());

        return new TokenHolder(expiry, response);
    }

    public CASAPIConfiguration getConfiguration() {
        return configuration;
    }

    public OauthAuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    public Map<String, TokenHolder> getCache() {
        return cache;
    }

    public TokenManager(final CASAPIConfiguration configuration, final OauthAuthenticationService authenticationService) {
        this.configuration = configuration;
        this.authenticationService = authenticationService;
    }

    /**
     * Pairs a CAS response with the server-time instant after which the cached token is renewed.
     */
    private class TokenHolder {
        private final ZonedDateTime expiry;
        private final OauthAuthenticationResponse token;

        public Boolean expired() {
            // The comparison is strict, so at the exact expiry instant the token still counts as
            // valid.
            return TimeUtils.nowServer().isAfter(getExpiry());
        }

        public ZonedDateTime getExpiry() {
            return expiry;
        }

        public OauthAuthenticationResponse getToken() {
            return token;
        }

        public TokenHolder(final ZonedDateTime expiry, final OauthAuthenticationResponse token) {
            this.expiry = expiry;
            this.token = token;
        }
    }
}
