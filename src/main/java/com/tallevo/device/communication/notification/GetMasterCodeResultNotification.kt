/*
 * A master code result with an optional error, a slot number and a key code, none of which can be
 * set from outside the class. equals and hashCode cover all three, while toString shows the key
 * code only in redacted form.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.ErrorStatus
import unnamed.Notification
import unnamed.SerializedName
import unnamed.toRedactedStringLoggable

class GetMasterCodeResultNotification : Notification() {
    private var error: ErrorStatus? = null

    private var slot: Int = 0

    /**
     * The key code is mapped from the serialized key "keyCode".
     */
    @SerializedName("keyCode")
    lateinit var keycode: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetMasterCodeResultNotification) return false

        if (error != other.error) return false
        if (slot != other.slot) return false
        if (keycode != other.keycode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error?.hashCode() ?: 0
        result = 31 * result + slot
        // keycode is lateinit, so equals, hashCode and toString throw if it was never assigned.
        result = 31 * result + keycode.hashCode()
        return result
    }

    override fun toString(): String {
        // The key code is turned into bytes and printed only through the redaction helper.
        return "GetMasterCodeResultNotification(error=$error, slot=$slot, keycode=${keycode.toByteArray().toRedactedStringLoggable()})"
    }
}
