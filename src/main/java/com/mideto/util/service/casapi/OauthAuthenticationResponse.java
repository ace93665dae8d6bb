/*
 * Jackson target for the CAS token reply. The snake_case JSON keys map to the fields through
 * JsonProperty, and unknown keys are ignored, so extra fields in the reply don't fail parsing. The
 * NotNull marks only take effect where a bean validator is run on the object.
 */
package com.mideto.util.service.casapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * The token reply of the CAS OAuth endpoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OauthAuthenticationResponse {

    @NotNull
    @JsonProperty("access_token")
    private String accessToken;

    /**
     * Has no NotNull, so a reply without a refresh token still passes validation.
     */
    @JsonProperty("refresh_token")
    private String refreshToken;

    /**
     * Lifetime of the access token in seconds.
     */
    @NotNull
    @JsonProperty("expires_in")
    private Long expiresIn;

    /**
     * @return the access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return the refresh token, null when none was issued
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * @return the lifetime of the access token in seconds
     */
    public Long getExpiresIn() {
        return expiresIn;
    }
}
