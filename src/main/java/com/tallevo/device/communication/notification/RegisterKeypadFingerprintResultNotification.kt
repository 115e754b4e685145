package com.tallevo.device.communication.notification

import unnamed.Dw2
import unnamed.Oz0
import unnamed.P0

class RegisterKeypadFingerprintResultNotification : P0() {
    /**
     * keycode is lateinit: comparing, hashing or printing an instance before keycode is assigned
     * throws.
     */
    @Dw2("keyCode")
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
     * For slot 3 this is keycode.hashCode() * 31 + 3.
     */
    override fun hashCode(): Int = keycode.hashCode() * 31 + slot.hashCode()

    override fun toString(): String {
        return "RegisterKeypadFingerprintResultNotification(" +
            "keycode=${Oz0.q(keycode)}, " +
            "slot=$slot" +
            ")"
    }
}
