package com.mideto.util.service.engagement;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * Interface defining engagement service operations.
 */
public interface EngagementService {

    /**
     * Sends a sms.
     * 
     * @param token
     *            access token.
     * @param notificationType
     *            purpose to send the notification.
     * @param clientCode
     *            client code.
     * @param message
     *            message to send.
     * @param recepients
     *            recepients of the message.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    default EngagementResponse sendSMS(String token, String notificationType, String clientCode, String message,
        String... recepients) throws EngagementException {
        // Each call gets a fresh random UUID as its reference, so two sends never share one.
        // Callers that need a known reference must use an overload that takes referenceID.
        return sendSMS(
            token, UUID.randomUUID().toString(), notificationType, clientCode, message, Map.of(), recepients);
    }

    /**
     * Sends a sms.
     * 
     * @param token
     *            access token.
     * @param referenceID
     *            reference for this message.
     * @param notificationType
     *            purpose to send the notification.
     * @param clientCode
     *            client code.
     * @param message
     *            message to send.
     * @param recipients
     *            recepients of the message.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    default EngagementResponse sendSMS(String token, String referenceID, String notificationType, String clientCode,
        String message, String... recipients) throws EngagementException {
        // Passes an empty immutable map rather than null, so the request always carries a params
        // value from this path.
        return sendSMS(
            token, referenceID, notificationType, clientCode, message, Map.of(), recipients);
    }

    /**
     * Sends a sms.
     * 
     * @param token
     *            access token.
     * @param referenceID
     *            reference for this message.
     * @param notificationType
     *            purpose to send the notification.
     * @param clientCode
     *            client code.
     * @param message
     *            message to send.
     * @param params
     *            parameters for personalization of the message.
     * @param recipients
     *            recepients of the message.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    default EngagementResponse sendSMS(String token, String referenceID, String notificationType, String clientCode,
        String message, Map<String, Object> params, String... recipients) throws EngagementException {
        // The channel goes out as the enum name, here "SMS". Recipients become the phone list
        // through Arrays.asList, a fixed-size view over the varargs array. No recipients gives an
        // empty list, which is not rejected here. An explicitly null array throws
        // NullPointerException.
        final EngagementRequest request = EngagementRequest.builder()
            .channels(Arrays.asList(EngagementChannel.SMS.name()))
            .clientCode(clientCode)
            .destination(EngagementRequest.Destination.builder()
                .phone(Arrays.asList(recipients))
                .build())
            .message(message)
            .notificationType(notificationType)
            .params(params)
            .referenceID(referenceID)
            .token(token)
            .build();

        // The token may still be null or blank here. EngagementServiceImpl fetches one from its
        // TokenManager in that case.
        return send(request);
    }

    /**
     * Sends an email.
     * 
     * @param token
     *            access token.
     * @param notificationType
     *            purpose to send the notification.
     * @param clientCode
     *            client code.
     * @param message
     *            message to send.
     * @param subject
     *            email subject.
     * @param params
     *            parameters for personalization of the message.
     * @param recepients
     *            recepients of the message.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    default EngagementResponse sendEmail(String token, String notificationType, String clientCode,
        String message, String subject, Map<String, Object> params, String... recepients)
        throws EngagementException {
        // Uses the same random reference rule as sendSMS. params is passed through as given, so a
        // null map reaches the request unchanged.
        return sendEmail(
            token, UUID.randomUUID().toString(), notificationType, clientCode, message, subject, params,
            recepients);
    }

    /**
     * Sends an email.
     * 
     * @param token
     *            access token.
     * @param referenceID
     *            reference for this message.
     * @param notificationType
     *            purpose to send the notification.
     * @param clientCode
     *            client code.
     * @param message
     *            message to send.
     * @param subject
     *            email subject.
     * @param params
     *            parameters for personalization of the message.
     * @param recipients
     *            recepients of the message.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    default EngagementResponse sendEmail(String token, String referenceID, String notificationType, String clientCode,
        String message, String subject, Map<String, Object> params, String... recipients)
        throws EngagementException {
        // The subject is set on the destination rather than the request itself. Only the email
        // path fills it, and the phone list stays unset.
        final EngagementRequest request = EngagementRequest.builder()
            .channels(Arrays.asList(EngagementChannel.EMAIL.name()))
            .clientCode(clientCode)
            .destination(EngagementRequest.Destination.builder()
                .subject(subject)
                .email(Arrays.asList(recipients))
                .build())
            .message(message)
            .notificationType(notificationType)
            .params(params)
            .referenceID(referenceID)
            .token(token)
            .build();

        return send(request);
    }

    /**
     * Sends a prepared request.
     * 
     * @param request
     *            {@link EngagementRequest EngagementRequest}.
     * @return {@link EngagementResponse EngagementResponse}.
     * @throws EngagementException
     *             an engagement error occurred.
     */
    EngagementResponse send(EngagementRequest request) throws EngagementException;

}
