package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.bradalia.luna.model.entrycode.EntryCodeState
import unnamed.rlf

/**
 * Every field is non-null. The id property is bound to "_id", and state is an EntryCodeState, not
 * a String.
 */
data class PandoraExternalCredentialResponse(
    @field:rlf("_id")
    val id: String,
    @field:rlf("deviceID")
    val deviceId: String,
    @field:rlf("deviceType")
    val deviceType: String,
    @field:rlf("xSlot")
    val xSlot: Int,
    @field:rlf("userID")
    val userId: String,
    @field:rlf("lockPinID")
    val lockPinId: String,
    @field:rlf("state")
    val state: EntryCodeState,
    @field:rlf("xType")
    val xType: String
)
