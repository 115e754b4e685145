/*
 * Cancellation exception used when there is no connection. The status string also serves as the
 * exception message and appears in toString, and a DisconnectionReason can supply that status.
 */
package com.tallevo.device.communication.exception

import java.util.concurrent.CancellationException
import unnamed.DisconnectionReason
import unnamed.StatusProvider
import unnamed.status

class NoConnectionCancellationException(
    override val status: String,
) : CancellationException(status), StatusProvider {
    override fun toString(): String {
        return "NoConnectionCancellationException: $status"
    }

    constructor(reason: DisconnectionReason) : this(reason.status)
}
