/*
 * Lists fingerprint failure kinds, and each entry reports its own constant name as its status, so
 * TIMEOUT gives "TIMEOUT".
 */
package com.tallevo.device.communication.model

import androidx.annotation.Keep
import unnamed.StatusProvider

@Keep
public enum class FingerprintError:StatusProvider {
    UNKNOWN,
    NOT_CONFIGURED,
    ALREADY_EXISTS,
    NO_SPACE,
    STORE_FAILED,
    REMOVE_FAILED,
    CAPTURE_FAILED,
    ENROLLMENT_FAILED,
    CANCELED,
    TIMEOUT;

    override val status: String
        get() = name
}
