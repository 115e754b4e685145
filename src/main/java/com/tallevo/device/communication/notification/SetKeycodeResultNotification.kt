package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.JsonKey
import unnamed.valueToString

data class SetKeycodeResultNotification(
    @JsonKey("keyCode") val keycode: String,
    val slot: Int,
    val type: Int
) : BaseEvent() {
    /**
     * Only keycode goes through valueToString; slot and type print as is.
     */
    override fun toString(): String =
        "SetKeycodeResultNotification(keycode=${keycode.valueToString()}, slot=$slot, type=$type)"
}
