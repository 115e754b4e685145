/*
 * Value holder for a keycode and slot pair that is equal only when both fields match; toString
 * prints a fixed REDACTED in place of the keycode, so the keycode never appears in its string
 * form.
 */
package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.SerializedName

class RegisterKeypadFingerprintResultNotification : BaseEvent() {
    @SerializedName("keyCode")
    private lateinit var keycode: String
    private var slot: Int = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is RegisterKeypadFingerprintResultNotification -> false
            keycode != other.keycode -> false
            slot != other.slot -> false
            else -> true
        }
    }

    /**
     * keycode is lateinit, so it must be set before this runs; the hash is the keycode hash times
     * 31 plus the slot.
     */
    override fun hashCode(): Int = keycode.hashCode() * 31 + slot.hashCode()

    override fun toString(): String {
        return "RegisterKeypadFingerprintResultNotification(" +
            "keycode=REDACTED, " +
            "slot=$slot" +
            ")"
    }
}
