package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.UnityHostLockInfo
import unnamed.BaseEvent
import unnamed.JsonKey

/**
 * The info property is bound to the "unityHostInfo" JSON key.
 */
data class UnityHostLockInfoNotification(
    @JsonKey("unityHostInfo")
    val info: UnityHostLockInfo
) : BaseEvent()
