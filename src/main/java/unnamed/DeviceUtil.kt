/*
 * Builds device description strings, packs decimal keycodes into fixed 7-byte nibble arrays, and
 * checks that a DeviceId has an expected DeviceType; the functions share no state.
 */
package unnamed

import com.tallevo.device.core.exception.UnsupportedDeviceTypeArgumentException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import kotlin.experimental.and
import kotlin.experimental.or

// Uses java.lang.String.trim(), which strips all characters up to and including ' '
internal fun String.trimmed(): String = java.lang.String(this).trim()

/**
 * A non-null serial number takes the place of the MAC, and full adds the id in front, e.g. serial
 * "S1" with a MAC and full=false gives "<mac> - S1 / <type>".
 */
internal fun describeDevice(
    deviceId: DeviceId,
    mac: MacAddress?,
    serialNumber: String?,
    full: Boolean
): String =
    when (serialNumber) {
        null -> when (mac) {
            null -> "${deviceId.id} / ${deviceId.type}"
            else -> when (full) {
                false -> "$mac / ${deviceId.type}"
                else -> "${deviceId.id} - $mac / ${deviceId.type}"
            }
        }
        else -> when (full) {
            false -> when (mac) {
                null -> "$serialNumber / ${deviceId.type}"
                else -> "$mac - $serialNumber / ${deviceId.type}"
            }
            else -> "${deviceId.id} - $serialNumber / ${deviceId.type}"
        }
    }

internal fun keycodeToBytes(keycode: String): ByteArray {
    try {
        var nibble: Int
        // Every byte starts as 0xFF, so unused nibbles stay F, e.g. "123" gives 0x12, 0x3F, then
        // five 0xFF bytes.
        var result = ByteArray(7)
        result.fill(-1)

        for (i in keycode.indices) {
            // Each character is parsed on its own, so a non-digit throws and is rethrown below as
            // IllegalArgumentException, as is a keycode over 14 digits, whose index passes the 7
            // bytes.
            nibble = Integer.valueOf(keycode.substring(i, i + 1))
            val index = i / 2

            // Even positions fill the high nibble and odd positions the low one, each clearing its
            // half first.
            if (i % 2 == 0) {
                result[index] = (result[index] and 0x0F).toByte()
                result[index] = (result[index] or (nibble shl 4).toByte())
            } else {
                result[index] = (result[index] and 0xF0.toByte()).toByte()
                result[index] = (result[index] or nibble.toByte())
            }
        }

        return result
    } catch (e: Exception) {
        throw java.lang.IllegalArgumentException(String.format("Could not convert keycode '%s' to a byte array\n%s", keycode, e))
    }
}

internal fun requireDeviceType(deviceId: DeviceId, deviceType: DeviceType) {
    if (deviceId.type != deviceType) {
        throw UnsupportedDeviceTypeArgumentException(deviceId)
    }
}

/**
 * Passes silently for a null deviceId.
 */
internal fun requireOptionalDeviceType(deviceId: DeviceId?, deviceType: DeviceType) {
    // Null deviceId is allowed
    if (deviceId != null && deviceId.type != deviceType) {
        throw UnsupportedDeviceTypeArgumentException(deviceId)
    }
}
