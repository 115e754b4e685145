/*
 * Describes a device reachable over several kinds of connection. It exposes the supported kinds
 * and the currently available kinds as flows, and it looks up a typed commander for each kind,
 * either optionally or strictly.
 */
package unnamed

import com.tallevo.device.core.exception.UnsupportedConnectionTypeException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.Flow

interface ConnectableDevice : ActiveRequestsSource {

    val deviceId: DeviceId

    /** 该设备支持的连接类型集合. */
    val supportedConnectionTypes: Flow<Set<ConnectionType>>

    /** 当前可用的连接类型集合. */
    val availableConnectionTypes: Flow<Set<ConnectionType>>

    /**
     * Returns the connection of the given [connectionType], throwing
     * [UnsupportedConnectionTypeException] if this device does not support it.
     */
    fun <T : RetryingDeviceCommander> getConnection(connectionType: ConnectionType): T {
        // The caller chooses T and the cast is not checked here; a null lookup becomes an
        // UnsupportedConnectionTypeException.
        val result = findConnection<T>(connectionType)
        if (result == null) {
            throw UnsupportedConnectionTypeException("$connectionType is not supported by $this")
        }
        return result
    }

    /**
     * Returns null for a type the device does not support; seamlessConnection calls getConnection,
     * so it throws when SEAMLESS is missing.
     */
    fun <T : RetryingDeviceCommander> findConnection(connectionType: ConnectionType): T?

    val seamlessConnection: ConnectionFactory
        get() = getConnection(ConnectionType.SEAMLESS)

    val connectionCount: Int
}
