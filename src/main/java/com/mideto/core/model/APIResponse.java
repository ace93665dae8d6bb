package com.mideto.core.model;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Represents an API response.
 *
 * @param <T>
 *            Data type of response body.
 */
@ToString
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class APIResponse<T> {

    /**
     * Data has no NotNull rule, so it may be null. The other three fields are enforced only when
     * Bean Validation runs.
     */
    private T data;

    @NotNull
    private String message;

    @NotNull
    private Boolean success;

    @NotNull
    private Integer statusCode;

}
