/*
 * Lists device kinds, each with a short code and a caption.
 */
package com.tallevo.device.core.model

import androidx.annotation.Keep

@Keep
enum class DeviceType(
    internal val code: String,
    internal val caption: String,
) {
    LOCK("L", "Lock"),
    KEYPAD("K", "Keypad"),
    BRIDGE("C", "Bridge"),
    DOORBELL("D", "Doorbell"),
    ;

    companion object {
        /**
         * Duplicate codes would collapse here, with the last entry winning.
         */
        val byCode: Map<String, DeviceType> =
            DeviceType.entries.associateBy { it.code }
    }
}
