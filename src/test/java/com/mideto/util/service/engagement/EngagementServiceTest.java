package com.mideto.util.service.engagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mideto.test.LocalServer;
import com.mideto.test.LocalServer.Reply;
import com.mideto.test.TestHost;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = TestHost.class, properties = {
        "spring.application.name=engagement-test",
        "cas.credential.username=ann",
        "cas.credential.password=ann-pw"})
@DirtiesContext
class EngagementServiceTest {

    private static volatile String engagementReply;
    private static LocalServer server;

    @Autowired
    private EngagementService engagementService;

    @Autowired
    private ObjectMapper objectMapper;

    @DynamicPropertySource
    static void urls(DynamicPropertyRegistry registry) throws Exception {
        server = new LocalServer(request -> request.path().equals("/oauth/token")
                ? new Reply(200, "{\"access_token\":\"cas-token\",\"refresh_token\":\"r\",\"expires_in\":3600}")
                : new Reply(200, engagementReply));
        registry.add("cas.url", () -> server.url("/"));
        registry.add("app.engagement.url", () -> server.url("/engagement"));
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private JsonNode lastEngagement() throws Exception {
        List<LocalServer.Request> requests = server.requests();
        LocalServer.Request request = requests.get(requests.size() - 1);
        assertEquals("/engagement", request.path());
        assertEquals("Bearer cas-token", request.headers().getFirst("Authorization"));
        return objectMapper.readTree(request.body());
    }

    @Test
    void sendSmsFetchesTokenAndPostsRequest() throws Exception {
        engagementReply = "{\"data\":\"ref-1\",\"message\":\"Accepted\",\"success\":true,\"statusCode\":173}";

        EngagementResponse response = engagementService.sendSMS(null, "ref-1", "OTP", "CLIENT", "Your code is 1234",
                new String[]{"+254700000001", "+254700000002"});

        assertTrue(response.getSuccess());
        assertEquals("ref-1", response.getData());
        assertEquals(173, response.getStatusCode());
        assertEquals("/oauth/token", server.requests().get(0).path());
        JsonNode body = lastEngagement();
        assertEquals("[\"SMS\"]", body.get("channels").toString());
        assertEquals("[\"+254700000001\",\"+254700000002\"]", body.at("/destination/phone").toString());
        assertEquals("Your code is 1234", body.get("message").asText());
        assertEquals("ref-1", body.get("referenceID").asText());
        assertEquals("OTP", body.get("notificationType").asText());
        assertEquals("CLIENT", body.get("clientCode").asText());
    }

    @Test
    void replyWithoutSuccessIsRejected() {
        engagementReply = "{\"message\":\"Accepted\",\"statusCode\":173}";

        EngagementException exception = assertThrows(EngagementException.class,
                () -> engagementService.sendSMS("given-token", "OTP", "CLIENT", "hi", new String[]{"+254700000001"}));
        assertEquals("Invalid engagement response: [success must not be null]", exception.getMessage());
    }

    @Test
    void sendEmailPostsAddressesSubjectAndParams() throws Exception {
        engagementReply = "{\"data\":\"ref-2\",\"message\":\"Accepted\",\"success\":true,\"statusCode\":173}";

        EngagementResponse response = engagementService.sendEmail(null, "WELCOME", "CLIENT", "Hello {name}",
                "Welcome", Map.of("name", "Ann"), "ann@example.com", "bob@example.com");

        assertTrue(response.getSuccess());
        JsonNode body = lastEngagement();
        assertEquals("[\"EMAIL\"]", body.get("channels").toString());
        assertEquals("[\"ann@example.com\",\"bob@example.com\"]", body.at("/destination/email").toString());
        assertEquals("Welcome", body.at("/destination/subject").asText());
        assertEquals("Ann", body.at("/params/name").asText());
        assertNotNull(body.get("referenceID").textValue());
    }
}
