package unnamed

import com.tallevo.device.communication.exception.DeviceConnectionException

interface TimedDeviceCommandSource: BleConnectionDriver, DeviceNotificationObserver {

    /**
     * Initiates a connection with [this] with a max duration of [CONNECTION_TIMEOUT_MS].
     */
    override suspend fun connect(): Result<ConnectionState.Ready, DeviceConnectionException> {
        return connectWithTimeout(CONNECTION_TIMEOUT_MS)
    }

    companion object {
        /**
         * Evaluates to 25000 ms; const makes the sum a compile-time constant.
         */
        const val CONNECTION_TIMEOUT_MS = (15000L + 10000L)
    }
}
