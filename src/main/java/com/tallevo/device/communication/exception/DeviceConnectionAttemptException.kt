/*
 * Exception for a failed connection attempt. The DisconnectionReason constructor uses the reason's
 * status as both message and status, and sets no cause.
 */
package com.tallevo.device.communication.exception

import unnamed.DisconnectionReason
import unnamed.status

class DeviceConnectionAttemptException(
    override val message: String,
    override val cause: Throwable? = null,
    status: String? = null,
) : DeviceConnectionException(message, cause, status) {
    constructor(reason: DisconnectionReason) : this(reason.status, null, reason.status)
}
