/*
 * Lists the firmware-update error statuses, each reporting its own constant name as its status.
 * BATTERY_LOW and HOST_VERSION_MISMATCH are marked fatal; all others are not fatal by default.
 */
package com.tallevo.device.communication.connection.ble.firmwareUpdate

import androidx.annotation.Keep
import unnamed.StatusProvider

@Keep
internal enum class OtaErrorStatus(val isFatal: Boolean = false) : StatusProvider {
    PROGRESS_TIMEOUT,
    UNEXPECTED_PROGRESS_STATE,
    CHECKSUM_MISMATCH,
    UNEXPECTED_DATA_STATUS,
    ABORTED,
    BATTERY_LOW(true),
    HOST_VERSION_MISMATCH(true),
    ;

    companion object {
        /**
         * Returns null when the value is null or matches no constant name exactly; the match is
         * case-sensitive.
         */
        fun fromName(value: String?): OtaErrorStatus? {
            return value?.let { v -> entries.find { it.name == v } }
        }
    }

    override val status: String
        get() = name
}
