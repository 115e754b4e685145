/*
 * Result event for unlocking with a key code, holding an optional ErrorStatus through
 * ErrorProvider and a private keycode that Gson fills from keyCode.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.ErrorStatus
import unnamed.BaseEvent
import unnamed.ErrorProvider
import unnamed.valueToString

data class UnlockUsingKeycodeResultNotification(
    override val error: ErrorStatus?,
    @SerializedName("keyCode")
    private val keycode: String
) : BaseEvent(), ErrorProvider<ErrorStatus?> {
    /**
     * Outside the class, the private keycode shows only here, after valueToString.
     */
    override fun toString(): String =
        "UnlockUsingKeycodeResultNotification(error=$error, keycode=${keycode.valueToString()})"
}
