package com.bradalia.luna.model.policies

import unnamed.SerializedName

/**
 * A lock's settings as the server keeps them (locks/{lockID}/settings). The battery
 * notification flags are null while the user never set them.
 */
data class LockPolicyResponse(
    @SerializedName("secureRemoteAccess")
    val secureRemoteAccess: Boolean = false,
    @SerializedName("hideEntryCodes")
    val hideEntryCodes: Boolean = false,
    @SerializedName("relatchTimerSec")
    val relatchTimerSec: Int = 0,
    @SerializedName("activationPulseLength")
    val activationPulseLength: Int? = null,
    @SerializedName("vacationMode")
    val vacationMode: Boolean = false,
    @SerializedName("privacyMode")
    val privacyMode: Boolean = false,
    @SerializedName("batteryEmail")
    val batteryEmail: Boolean? = null,
    @SerializedName("batteryPush")
    val batteryPush: Boolean? = null,
    @SerializedName("batteryText")
    val batteryText: Boolean? = null,
    @SerializedName("entryCodeManagementEnabled")
    val entryCodeManagementEnabled: Boolean? = null,
)
