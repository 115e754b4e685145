package unnamed

import androidx.annotation.VisibleForTesting
import com.tallevo.device.core.model.DeviceType

/**
 * Command protocol used for this device type: one of [AugustDeviceType.AUGUST_LOCK]
 * or [AugustDeviceType.AUGUST_KEYPAD]. Throws if the device type has none.
 */
val DeviceType.commandProtocol: AugustDeviceType
    get() = findCommandProtocol()
        ?: error("Can't determine command protocol")

/**
 * Returns null instead of throwing, so tests can check unsupported types. Any type other than LOCK
 * or KEYPAD gives null.
 */
@VisibleForTesting
internal fun DeviceType.findCommandProtocol(): AugustDeviceType? =
    when (this) {
        DeviceType.LOCK -> AugustDeviceType.AUGUST_LOCK
        DeviceType.KEYPAD -> AugustDeviceType.AUGUST_KEYPAD
        else -> null
    }
