/*
 * Records one device connection state change as a DeviceMetric with the fixed event name
 * "ConnectionStateChange". Its outcome, reason, failure count and access level may be null.
 */
package com.bradalia.luna.device

import unnamed.ConnectionType

data class ConnectionStateMetric(
    val outcome: DeviceMetric.Outcome?,
    val connection: ConnectionType,
    val state: String,
    val reason: String?,
    val timeSeconds: Long,
    val authFailureCount: Int?,
    val accessLevel: String?
) : DeviceMetric {
    override val event: String = "ConnectionStateChange"
}
