/*
 * Builder-made credentials for one CAS token request. The username and password are fixed when the
 * request is built, and only refreshToken can be replaced afterwards, through its setter.
 */
package com.mideto.util.service.casapi;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Credentials for one CAS token request: a username and password, or a refresh token.
 */
@Getter
@Builder
public class OauthAuthenticationRequest {

    private final String username;

    private final String password;

    /**
     * When not blank, a refresh grant is sent instead of the password grant.
     */
    @Setter
    private String refreshToken;
}
