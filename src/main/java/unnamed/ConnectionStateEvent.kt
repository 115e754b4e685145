/*
 * Device event for a connection's state change, with prior state, timestamp and authentication
 * failure count.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

public data class ConnectionStateEvent(
    override val deviceId: DeviceId,
    val connection: ConnectionType,
    val state: ConnectionState,
    val previous: ConnectionState,
    val timeMillis: Long,
    val authFailureCount: Int,
) : DeviceEvent
