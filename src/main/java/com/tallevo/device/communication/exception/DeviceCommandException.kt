/*
 * Exception for a failed command; if no status is given, it takes the status of a StatusProvider
 * cause, or null otherwise.
 */
package com.tallevo.device.communication.exception

import unnamed.StatusProvider

open class DeviceCommandException(
    message: String,
    cause: Throwable? = null,
    status: String? = (cause as? StatusProvider)?.status,
) : DeviceOperationException(message, cause, status)
