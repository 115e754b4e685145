/*
 * Event that wraps unity host lock info, which Gson reads from the JSON field unityHostInfo.
 */
package com.tallevo.device.communication.notification

import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.UnityHostLockInfo
import unnamed.BaseEvent

data class UnityHostLockInfoNotification(
    @SerializedName("unityHostInfo")
    val info: UnityHostLockInfo
) : BaseEvent()
