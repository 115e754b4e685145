/*
 * Result event for fingerprint registration, holding an optional FingerprintError through
 * ErrorProvider, a key code and a slot; Gson fills keycode from the JSON name keyCode.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.FingerprintError
import unnamed.BaseEvent
import unnamed.ErrorProvider
import unnamed.valueToString

/**
 * The slot stays private and prints as is in toString.
 */
data class RegisterFingerprintResultNotification(
    override val error: FingerprintError?,
    @SerializedName("keyCode")
    val keycode: String,
    private val slot: Int
) : BaseEvent(),
    ErrorProvider<FingerprintError?> {
    // The keycode is passed through valueToString instead of being printed as is
    override fun toString(): String =
        "RegisterFingerprintResultNotification(error=$error, slot=$slot, keycode=${keycode.valueToString()})"
}
