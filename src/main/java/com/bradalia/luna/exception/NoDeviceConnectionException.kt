/*
 * Exception for when no device connection is available. Its message lists the supported connection
 * types when they are given, and uses a generic text when they are null.
 */
package com.bradalia.luna.exception

import com.tallevo.foundation.exception.AugustException
import unnamed.ConnectionType

class NoDeviceConnectionException(val supportedConnectionTypes: Set<ConnectionType>? = null) :
    AugustException(
        when (supportedConnectionTypes) {
            null -> "Device connection is not available"
            else -> "None of the supported connection types available: $supportedConnectionTypes"
        }
    )
