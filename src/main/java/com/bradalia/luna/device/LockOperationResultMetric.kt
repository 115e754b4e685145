/*
 * Records one lock operation's outcome, error text and send and result times as a DeviceMetric
 * event.
 */
package com.bradalia.luna.device

import unnamed.ConnectionType

data class LockOperationResultMetric(
    val outcome: DeviceMetric.Outcome,
    val operation: String,
    val error: String?,
    val connection: ConnectionType,
    val sendSeconds: Long,
    val resultSeconds: Long
) : DeviceMetric {
    override val event: String = "LockOperationResult"
}
