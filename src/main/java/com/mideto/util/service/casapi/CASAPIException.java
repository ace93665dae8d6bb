/*
 * The error type for CAS token requests; it is a MidetoException, so send catches it.
 */
package com.mideto.util.service.casapi;

import com.mideto.core.exception.MidetoException;

public class CASAPIException extends MidetoException {

  public CASAPIException(final String message) {
    super(message);
  }

  public CASAPIException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
