/*
 * Turns numeric lock error codes into named errors, and exposes each entry's name as its status
 * text. Codes fall in the ranges 1 to 12, 30 to 34, 40 to 41 and 50 to 74, with no repeats.
 */
package com.tallevo.device.communication.command.core

import androidx.annotation.Keep
import unnamed.AugustLogging
import unnamed.StatusProvider

@Keep
enum class LockCommandError(internal val code: Int): StatusProvider {
    PARAM_NOT_PAIRED(1),
    PARAM_NOT_READABLE(2),
    WRONG_KEY(3),
    KEYCODE_DISABLE(4),
    KEYCODE_INVALID_ACCESS(5),
    KEYCODE_EXISTING_KEY(6),
    KEYCODE_NOSPACE(7),
    KEYCODE_TIMEOUT(8),
    KEYCODE_DIS_ONETOUCH(9),
    RFID_EXISTING_ID(10),
    FINGERPRINT_EXISTING_ID(11),
    FACE_EXISTING_ID(12),
    MECH_TIMEOUT(30),
    MECH_POSITION(31),
    MECH_MOTPOL(32),
    MECH_TIMEOUT_CAL(33),
    MECH_BACKOFF(34),
    EMPTY_LOG(40),
    READING_LOG(41),
    VBAT_LOW(50),
    OVERTEMP(51),
    MAG_READ(52),
    MAG_CAL_BAD_DATA(53),
    MAG_CAL_STEP_DONE(54),
    INVALID_OPERATION(55),
    NOT_AUTHORIZED(56),
    NO_BUFS(57),
    INVALID_MSG(58),
    NACK(59),
    /**
     * A real code 60 and an unmapped code both come back as UNKNOWN, so callers cannot tell them
     * apart from the result alone.
     */
    UNKNOWN(60),
    UNINITIALIZED(61),
    BUSY(62),
    NOT_FOUND(63),
    SSID_IS_5GHZ(64),
    DHCP_FAILURE(65),
    DNS_FAILURE(66),
    CAL_BAD_EXTENTS(67),
    CAL_BAD_ANGLE(68),
    KEYCODE_SLOT_IN_USE(69),
    EXT_TIMEOUT(70),
    FAILED(71),
    TRY_AGAIN(72),
    LAST_PIECE(73),
    OUT_OF_RANGE(74);

    override val status: String
        get() = this.name

    companion object {
        private val log = AugustLogging.getLogger("LockCommandError")
        private val byCode = entries.associateBy { it.code }

        // Code 0 means no error; unrecognised codes map to UNKNOWN.
        fun fromCode(code: Int): LockCommandError? {
            if (code == 0) return null
            // For example, 3 gives WRONG_KEY. Codes in the gaps, such as 20 or 45, and negative
            // codes are logged and give UNKNOWN. Code 60 returns UNKNOWN without logging.
            return byCode[code] ?: UNKNOWN.also { log.error("Unknown lock error code: $code") }
        }
    }
}
