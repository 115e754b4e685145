package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand

/** Factory for creating generic device commands. */
interface CommandFactory {
    /**
     * Creates command that can have an operation performed using the given [action].
     *
     * @param action Suspending function that will be executed by created command.
     */
    fun createCommand(
            action: suspend () -> Unit
    ): DeviceCommand<*>
}
