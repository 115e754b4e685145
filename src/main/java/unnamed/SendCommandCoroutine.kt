/*
 * Runs a device command against the manager's door lock device. It logs when the run starts late,
 * waits for the device, then passes a CommandDispatcher built from the command and device to
 * executeOnGatt.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceOperationException
import kotlinx.coroutines.withTimeoutOrNull

class SendCommandCoroutine(
    private val startTime: Long,
    private val label: String,
    private val command: DeviceCommand<*>,
    private val lockMatterManager: LockMatterManager,
) {

    suspend fun run() {
        val currentTime = System.currentTimeMillis()
        // Logs only when more than 1000 ms have passed since startTime: 1500 ms logs, 800 ms does
        // not.
        if (currentTime - startTime > 1000) {
            LockMatterManager.log.info("Executing command #$label ${command.commandName} @ ${LockMatterManager.deviceLabelOf(lockMatterManager)}...")
        }
        // Waits at most ten seconds. A timeout gives null, which throws DeviceOperationException
        // before any dispatch.
        val device = withTimeoutOrNull(10000L) {
            DoorLockDeviceCoroutine(lockMatterManager).invoke()
        } ?: throw DeviceOperationException("DoorLock device is unavailable")
        val dispatcher = unnamed.CommandDispatcher(
            command = command,
            label = command.commandName,
            lockDevice = device,
        )
        command.executeOnGatt(dispatcher)
    }
}
