/*
 * Base exception for connection failures. Its status defaults to null rather than to the cause's
 * status, and a DisconnectionReason supplies both the message and the status.
 */
package com.tallevo.device.communication.exception

import unnamed.DisconnectionReason
import unnamed.status

open class DeviceConnectionException(
    override val message: String,
    override val cause: Throwable? = null,
    status: String? = null,
) : DeviceOperationException(message, cause, status) {
    constructor(reason: DisconnectionReason) : this(reason.status, null, reason.status)
}
