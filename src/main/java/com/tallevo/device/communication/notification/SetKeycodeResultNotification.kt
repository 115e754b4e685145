/*
 * Result event for setting a key code in a slot with a type; Gson fills keycode from keyCode.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent
import unnamed.valueToString

data class SetKeycodeResultNotification(
    @SerializedName("keyCode") val keycode: String,
    val slot: Int,
    val type: Int
) : BaseEvent() {
    /**
     * Only the keycode goes through valueToString; slot and type print as is.
     */
    override fun toString(): String =
        "SetKeycodeResultNotification(keycode=${keycode.valueToString()}, slot=$slot, type=$type)"
}
