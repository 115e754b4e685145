/*
 * Turns numeric keypad error codes into named errors, and exposes each entry's name as its status
 * text. Fingerprint entries also carry the matching FingerprintError.
 */
package com.tallevo.device.communication.command.core

import androidx.annotation.Keep
import com.tallevo.device.communication.model.FingerprintError
import unnamed.AugustLogging
import unnamed.StatusProvider

@Keep
enum class KeypadCommandError(
    internal val code: Int,
    internal val fingerprintRegistrationError: FingerprintError? = null
) : StatusProvider {
    /**
     * No fingerprint error is attached here, so fingerprintRegistrationError is null for UNKNOWN.
     */
    UNKNOWN(-1),
    FINGERPRINT_EXISTING(1, FingerprintError.ALREADY_EXISTS),
    FINGERPRINT_NO_SPACE(2, FingerprintError.NO_SPACE),
    FINGERPRINT_NOT_CONFIGURED(3, FingerprintError.NOT_CONFIGURED),
    FINGERPRINT_ENROLL_FAILED(4, FingerprintError.ENROLLMENT_FAILED),
    FINGERPRINT_STORED_FAILED(5, FingerprintError.STORE_FAILED),
    FINGERPRINT_REMOVED_FAILED(6, FingerprintError.REMOVE_FAILED),
    FINGERPRINT_CAPTURE_FAILED(7, FingerprintError.CAPTURE_FAILED),
    FINGERPRINT_CANCELED(8, FingerprintError.CANCELED),
    FINGERPRINT_TIMEOUT(9, FingerprintError.TIMEOUT);

    override val status: String
        get() = this.name

    companion object {
        private val log = AugustLogging.getLogger("KeypadCommandError")
        /**
         * Codes run from -1 to 9 with no repeats, so every entry stays reachable by its code.
         */
        private val byCode = entries.associateBy { it.code }

        // Code 0 means no error; unrecognised codes map to UNKNOWN.
        fun fromCode(code: Int): KeypadCommandError? {
            if (code == 0) return null
            // For example, 4 gives FINGERPRINT_ENROLL_FAILED and 42 logs an error and gives
            // UNKNOWN. The code -1 is UNKNOWN's own, so it returns UNKNOWN without logging.
            return byCode[code] ?: UNKNOWN.also { log.error("Unknown keypad error code: $code") }
        }
    }
}
