/*
 * Turns connection states into failures. A state carrying a disconnection reason throws
 * DeviceConnectionException, unless the reason is one of the three listed below. Every other state
 * is ignored.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceConnectionException

internal class ConnectionObserverJob {

    suspend operator fun invoke(connectionEvent: ConnectionState) {
        when (connectionEvent) {
            is ConnectionState.ReasonState -> {
                when (val reason = connectionEvent.reason) {
                    // These three reasons make the observer return quietly instead of throwing.
                    DisconnectionReason.AUTH_FAILED,
                    DisconnectionReason.TERMINATE_PEER_USER,
                    DisconnectionReason.OTA_UPDATE_ERROR,
                        -> return
                    else -> {
                        throw DeviceConnectionException(reason)
                    }
                }
            }
            else -> {
                // ignore
            }
        }
    }
}
