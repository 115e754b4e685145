/*
 * Lists device kinds a factory reset can target; each constant is read from the lowercase JSON
 * value in its annotation.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model

import androidx.annotation.Keep
import unnamed.SerializedName

@Keep
enum class FactoryResetDeviceType {
    @SerializedName("lock")
    LOCK,

    @SerializedName("doorbell")
    DOORBELL,

    @SerializedName("connect")
    CONNECT,

    @SerializedName("keypad")
    KEYPAD
}
