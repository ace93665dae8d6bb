/**
 * Marks the monitoring package itself as deprecated, at the package level.
 */
@Deprecated
package com.mideto.core.monitoring;
