/*
 * Base communication exception that implements StatusProvider. Its status defaults to the cause's
 * status when the cause is a StatusProvider, and to null otherwise; the secondary constructor
 * copies a provider's status and sets no cause.
 */
package com.tallevo.device.communication.exception

import com.tallevo.device.core.exception.DeviceException
import unnamed.StatusProvider

/**
 * General purpose communication exception.
 */
open class DeviceOperationException(
    override val message: String,
    override val cause: Throwable? = null,
    override val status: String? = (cause as? StatusProvider)?.status,
) : DeviceException(),
    StatusProvider {
    constructor(message: String, status: StatusProvider) : this(message, status = status.status)
}
