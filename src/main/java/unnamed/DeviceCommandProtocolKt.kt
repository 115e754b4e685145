package unnamed

import androidx.annotation.VisibleForTesting
import com.tallevo.device.core.model.DeviceType

/**
 * Command protocol used for this device type: one of [CommandProtocol.AUGUST_LOCK]
 * or [CommandProtocol.AUGUST_KEYPAD]. Throws if the device type has none.
 */
val DeviceType.commandProtocol: CommandProtocol
    get() = findCommandProtocol()
        ?: error("Can't determine command protocol")

/**
 * Returns null instead of throwing, so tests can check unsupported types. Any type other than LOCK
 * or KEYPAD gives null.
 */
@VisibleForTesting
internal fun DeviceType.findCommandProtocol(): CommandProtocol? =
    when (this) {
        DeviceType.LOCK -> CommandProtocol.AUGUST_LOCK
        DeviceType.KEYPAD -> CommandProtocol.AUGUST_KEYPAD
        else -> null
    }
