package com.mideto.util.service.casapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mideto.test.LocalServer;
import com.mideto.test.LocalServer.Reply;
import com.mideto.test.TestHost;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = TestHost.class, properties = {
        "spring.application.name=cas-test",
        "cas.auth.oauth.client.id=client",
        "cas.auth.oauth.client.secret=client-secret",
        "cas.auth.oauth.scope=sms",
        "cas.credential.username=ann",
        "cas.credential.password=ann-pw"})
@DirtiesContext
class CasTokenTest {

    private static final Reply DENIED = new Reply(401, "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}");
    private static volatile Function<LocalServer.Request, Reply> cas;
    private static LocalServer server;

    @Autowired
    private OauthAuthenticationService authenticationService;

    @Autowired
    private TokenManager tokenManager;

    @DynamicPropertySource
    static void casUrl(DynamicPropertyRegistry registry) throws Exception {
        server = new LocalServer(request -> cas.apply(request));
        registry.add("cas.url", () -> server.url("/"));
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static Reply token(String access, long expiresIn) {
        return new Reply(200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"refresh-" + access
                + "\",\"expires_in\":" + expiresIn + ",\"token_type\":\"bearer\"}");
    }

    private List<Map<String, String>> forms() {
        return server.requests().stream().map(LocalServer.Request::form).collect(Collectors.toList());
    }

    @Test
    void authenticateSendsPasswordAndRefreshGrants() throws Exception {
        server.requests().clear();
        cas = request -> token("t-1", 3600);

        OauthAuthenticationResponse response = authenticationService.authenticate(
                OauthAuthenticationRequest.builder().username("ann").password("ann-pw").build());
        assertEquals("t-1", response.getAccessToken());
        assertEquals("refresh-t-1", response.getRefreshToken());
        assertEquals(3600L, response.getExpiresIn());

        authenticationService.authenticate(OauthAuthenticationRequest.builder()
                .username("ann").password("ann-pw").refreshToken("refresh-t-1").build());

        assertEquals("/oauth/token", server.requests().get(0).path());
        assertEquals(Map.of("client_id", "client", "client_secret", "client-secret", "scope", "sms",
                "grant_type", "password", "username", "ann", "password", "ann-pw"), forms().get(0));
        assertEquals(Map.of("client_id", "client", "client_secret", "client-secret", "scope", "sms",
                "grant_type", "refresh_token", "refresh_token", "refresh-t-1"), forms().get(1));
    }

    @Test
    void errorReplyBecomesCasExceptionAfterRetries() {
        server.requests().clear();
        cas = request -> DENIED;

        CASAPIException exception = assertThrows(CASAPIException.class, () -> authenticationService.authenticate(
                OauthAuthenticationRequest.builder().username("ann").password("wrong").build()));
        assertEquals("invalid_grant : Bad credentials", exception.getMessage());
        // @Retryable's default of three attempts.
        assertEquals(3, server.requests().size());
    }

    @Test
    void tokenManagerCachesRefreshesAndFallsBackToPassword() throws Exception {
        server.requests().clear();
        cas = request -> token("ann-token", 3600);
        assertEquals("ann-token", tokenManager.getToken());
        assertEquals("ann-token", tokenManager.getToken());
        assertEquals(1, server.requests().size());
        // Credentials whose username and password join to the same text are different accounts.
        cas = request -> token(request.form().get("username"), 3600);
        assertEquals("ab", tokenManager.getToken("ab", "c"));
        assertEquals("a", tokenManager.getToken("a", "bc"));

        // A lifetime equal to the leeway of 10 seconds has expired by the next call.
        server.requests().clear();
        cas = request -> request.form().get("grant_type").equals("password") ? token("bob-1", 10) : token("bob-2", 10);
        assertEquals("bob-1", tokenManager.getToken("bob", "bob-pw"));
        assertEquals("bob-2", tokenManager.getToken("bob", "bob-pw"));
        assertEquals("refresh-bob-1", forms().get(1).get("refresh_token"));

        server.requests().clear();
        cas = request -> request.form().get("grant_type").equals("password") ? token("bob-3", 10) : DENIED;
        assertEquals("bob-3", tokenManager.getToken("bob", "bob-pw"));
        List<Map<String, String>> forms = forms();
        assertEquals("refresh-bob-2", forms.get(0).get("refresh_token"));
        assertEquals("password", forms.get(forms.size() - 1).get("grant_type"));
        assertNotEquals("password", forms.get(forms.size() - 2).get("grant_type"));

        // A refusal without error fields falls back to the password too.
        cas = request -> request.form().get("grant_type").equals("password") ? token("bob-4", 10) : new Reply(400, "{}");
        assertEquals("bob-4", tokenManager.getToken("bob", "bob-pw"));
    }
}
