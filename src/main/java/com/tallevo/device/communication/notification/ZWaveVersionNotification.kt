/*
 * Z-Wave firmware version event, which Gson fills from the JSON field value.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import unnamed.BaseEvent

data class ZWaveVersionNotification(
    @SerializedName("value") val firmwareVersion: String
) : BaseEvent()
