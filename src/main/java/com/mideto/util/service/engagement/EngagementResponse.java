package com.mideto.util.service.engagement;

import com.mideto.core.model.APIResponse;

/**
 * The engagement API's reply, in the shape of the services' {@link APIResponse}.
 */
public class EngagementResponse extends APIResponse<Object> {
}
