package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import kotlinx.coroutines.flow.Flow

/**
 * A direct (BLE or Wi-Fi) connection to one device (AbstractDirectConnection implements it): a
 * [BleConnectionDriver] that also reports when it is ready, sends one command and reconnects.
 */
interface DeviceConnection3 : BleConnectionDriver {

    /** True while the connection is ready for commands; emits only when that changes. */
    fun observeIsConnectionReady(): Flow<Boolean>

    /** Sends [command] once over this connection. */
    suspend fun <T> send(command: DeviceCommand<T>): Result<T, DeviceCommandException>

    /** Disconnects, then connects again within [connectTimeoutMillis]. */
    suspend fun reconnect(connectTimeoutMillis: Long): Result<ConnectionState.Ready, DeviceConnectionException>
}
