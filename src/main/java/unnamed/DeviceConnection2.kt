package unnamed

import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.Chipset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Basic BLE connection capabilities.
 */
interface DeviceConnection2 : BleConnectionDriver, DeviceNotificationObserver {
    override suspend fun connect(): Result<ConnectionState.Ready, DeviceConnectionException> =
        awaitConnection(timeoutMillis = 20_000L)

    /**
     * Used by reconnectAs. It has the same 20 s limit as connect but goes through
     * connectWithTimeout.
     */
    suspend fun connect2(): Result<ConnectionState.Ready, DeviceConnectionException> =
        connectWithTimeout(connectTimeoutMillis = 20_000L)

    /**
     * Alias for connecting with a desired access level, which also updates current [BleConnectOptions].
     *
     * This function will suspend until the preferred access level is reached or returns an error if impossible.
     *
     * If the preferred access level is already met, the current options will not be updated.
     *
     * @param preferredAccessLevel The desired access level to reach.
     * @param forceDisconnect Skip the check of the currently reached access level and reconnect.
     *
     * @return The current access level on the connection - this might differ from [preferredAccessLevel]
     * if its value is below what's already reached (an implicit upgrade).
     */
    suspend fun reconnectAs(
            preferredAccessLevel: AccessLevel3,
            forceDisconnect: Boolean
    ): Result<AccessLevel3, DeviceConnectionException> =
        run {
            // Any null from this block, including when forceDisconnect is set, leads to a
            // reconnect.
            if (!forceDisconnect) {
                // first, check for currently reached access level and compare it against the wanted one
                val readyState = connectionStates.filter {
                    it is ConnectionState.PendingState || it is ConnectionState.Ready
                }.filterIsInstance<ConnectionState.Ready>().let {
                    // Waits at most 20 s for a Ready state. A null result falls through to the
                    // reconnect below.
                    withTimeoutOrNull(20_000L) { it.first() }
                }

                if (readyState != null) {
                    val currentLevel = readyState.accessLevel
                    // The current level is already acceptable, so no reconnect happens. The result
                    // reports the current level.
                    if (currentLevel.isAtMost(preferredAccessLevel)) {
                        // Only requests at or below Admin are logged here.
                        if (preferredAccessLevel.isAtMost(AccessLevel3.Admin))
                            logger.verbose("Reconnection was requested but is not needed - connection state is $readyState")
                        success(currentLevel)
                    } else if (!currentLevel.isUpgradableTo(preferredAccessLevel)) {
                        logger.debug("Reconnection was requested but current access level $currentLevel cannot be upgraded to $preferredAccessLevel")
                        success(readyState.accessLevel)
                    } else
                        null
                } else
                    null
            } else
                null
        } ?: run {
            logger.info("Reconnection requested: preferredAccessLevel=${preferredAccessLevel}, forceDisconnect=${forceDisconnect}...")
            // Options are set before connecting so the new connection targets the requested level.
            applyOptions(
                BleConnectOptions(
                    preferredAccessLevel = preferredAccessLevel
                )
            )
            connect2()
                .also {
                    // reset the options if the connection failed
                    if (it.isFailure)
                        // Clearing the options keeps later connects from aiming at the level that
                        // failed.
                        applyOptions(null)
                }
                .map {
                    it.accessLevel
                }
        }

    override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2>

    /**
     * Update the firmware image.
     *
     * Completion is reached when flow is exhausted.
     *
     * @param firmwareImage The firmware image.
     * @param chipset The chipset.
     *
     * @return An UpdateState flow.
     */
    fun updateFirmware(firmwareImage: FirmwareUpdateImage, chipset: Chipset?): Flow<UpdateState>


    /**
     * Apply new connect options.
     */
    fun applyOptions(options: BleConnectOptions?)

    /** Sends the device's no-op command so the BLE link stays up (the old BLE layer's "Nop" keep-alive). */
    fun sendKeepAlive()

    companion object {
        private val logger = LoggerRegistry.getLogger("BleConnection")
    }
}
