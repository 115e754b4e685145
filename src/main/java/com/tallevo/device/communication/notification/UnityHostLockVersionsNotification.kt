/*
 * Event that wraps unity host lock firmware versions, which Gson reads from the JSON field
 * unityLockFWVersions.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.UnityHostLockVersions
import unnamed.BaseEvent

data class UnityHostLockVersionsNotification(
    @SerializedName("unityLockFWVersions")
    val firmwareVersions: UnityHostLockVersions
) : BaseEvent()
