package com.tallevo.device.communication.notification

import unnamed.BaseEvent
import unnamed.JsonKey

/**
 * The firmware version is read from the generic "value" JSON key.
 */
data class ZWaveVersionNotification(
    @JsonKey("value") val firmwareVersion: String
) : BaseEvent()
