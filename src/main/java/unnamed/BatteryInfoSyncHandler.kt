/*
 * Syncs a lock's battery voltage as part of device sync. The lock device type registers one
 * subject, BatteryCapabilityHandler. For that subject it reads the device's capabilities and skips
 * devices whose battery UI capability version is below 1. It then sends a voltage command over the
 * subject resolver's retrying connection. A failure is logged with its exception, and a success
 * stores the reported voltage for the context's device id through the battery state manager.
 * Nothing is returned, so a failed command only shows in the log.
 */
package unnamed

import com.tallevo.device.communication.command.GetBatteryVoltageCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.notification.BatteryVoltageNotification
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceType

class BatteryInfoSyncHandler(
    private val batteryStateManager: BatteryStateManager,
    private val deviceDataProvider: AugustDeviceDataProvider,
) : DeviceSyncHandler {
    override fun getSubjectsByDeviceType() = mapOf(DeviceType.LOCK to setOf<SyncSubject>(BatteryCapabilityHandler))

    override suspend fun SyncContext.handleSubject(subject: SyncSubject) {
        val descriptiveCapabilities: CapabilitySet =
            deviceDataProvider.getDeviceCapabilities(deviceId)
        // A device without the battery UI capability gets -1, so it is skipped the same way as an
        // old version.
        val batteryCapability =
            descriptiveCapabilities.findCapability(Capability.BatteryUI::class.java)?.version ?: -1
        // Battery UI version 1 is the first one that reports voltage
        if (batteryCapability < 1) {
            log.verbose(
                "Battery version lower than required minimum, no need to sync"
            )
            return
        }

        val commander: RetryingDeviceCommander = subjectResolver.connection
        val result = commander.execute(GetBatteryVoltageCommand())
        if (result.isFailure) {
            // The error is cast to DeviceCommandException before logging, so another error type
            // would throw ClassCastException here.
            val reason = result.error as DeviceCommandException
            log.warnWithThrowable(
                reason,
                "Can't send command to get battery voltage"
            )
        }
        if (result.isSuccess) {
            val batteryVoltageNotification = result.value as BatteryVoltageNotification
            batteryStateManager.updateBatteryVoltage(
                deviceId,
                batteryVoltageNotification.batteryVoltage,
            )
        }
    }

    companion object {
        private val log: Logger = LunaLoggerFactory.getLogger("BatteryInfoSyncHandler")
    }
}
