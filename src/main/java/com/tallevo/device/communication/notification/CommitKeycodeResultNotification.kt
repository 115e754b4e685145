/*
 * Value holder for a keycode result made up of an optional ErrorStatus plus a keycode, slot and
 * type, with all four compared in equals and hashCode; toString passes the keycode through Oz0.q
 * instead of printing it directly.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.Dw2
import unnamed.Oz0
import unnamed.P0

class CommitKeycodeResultNotification : P0() {
    var error: ErrorStatus? = null
        private set

    /**
     * keycode is lateinit, so calling equals, hashCode or toString before it is set throws
     * UninitializedPropertyAccessException.
     */
    @Dw2("keyCode")
    private lateinit var keycode: String
    private var slot: Int = 0
    private var type: Int = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is CommitKeycodeResultNotification -> false
            error != other.error -> false
            keycode != other.keycode -> false
            slot != other.slot -> false
            type != other.type -> false
            else -> true
        }
    }

    /**
     * Uses the same four fields as equals, multiplying by 31 at each step, and a null error counts
     * as 0.
     */
    override fun hashCode(): Int =
        (((error?.hashCode() ?: 0) * 31 + keycode.hashCode()) * 31 + slot.hashCode()) * 31 + type.hashCode()

    override fun toString(): String {
        return "CommitKeycodeResultNotification(" +
            "error=$error, " +
            "keycode=${Oz0.q(keycode)}, " +
            "slot=$slot, " +
            "type=$type" +
            ")"
    }
}
