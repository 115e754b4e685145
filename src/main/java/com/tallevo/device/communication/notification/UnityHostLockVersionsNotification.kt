package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.UnityHostLockVersions
import unnamed.BaseEvent
import unnamed.JsonKey

/**
 * The firmwareVersions property is bound to the "unityLockFWVersions" JSON key.
 */
data class UnityHostLockVersionsNotification(
    @JsonKey("unityLockFWVersions")
    val firmwareVersions: UnityHostLockVersions
) : BaseEvent()
