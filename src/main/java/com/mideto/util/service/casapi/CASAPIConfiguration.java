/*
 * Supplies the CAS OAuth client details and the default CAS credentials.
 */
package com.mideto.util.service.casapi;

public interface CASAPIConfiguration {
    String getCasOauthClientID();

    String getCasOauthClientSecret();

    String getCasOauthScope();

    String getCasOauthTokenPath();

    /**
     * Value in seconds that TokenManager subtracts from each token's lifetime.
     */
    Long getCasOauthTokenLeeway();

    //Authentication Credentials

    String getCasUsername();

    String getCasPassword();
}
