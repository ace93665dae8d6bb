/*
 * Builder-made JSON body for the engagement API, with a nested Destination for the recipients.
 * Only token can change after building, and toString leaves it out, so printing a request doesn't
 * show the access token.
 */
package com.mideto.util.service.engagement;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The JSON body sent to the engagement API.
 */
@Getter
@Builder
@ToString(exclude = "token")
public class EngagementRequest {

    private final List<String> channels;

    private final String clientCode;

    /**
     * Destination has its own generated toString, so the recipients and subject do appear in the
     * request's text.
     */
    private final Destination destination;

    private final String message;

    private final String notificationType;

    private final Map<String, Object> params;

    private final String referenceID;

    /**
     * Access token sent as the Bearer token.
     */
    @Setter
    private String token;

    /**
     * Where the message goes: phones for SMS, addresses and a subject for email.
     */
    @Getter
    @Builder
    @ToString
    public static class Destination {

        private final List<String> phone;

        private final List<String> email;

        private final String subject;
    }
}
