/*
 * Gson-mapped record of one external credential, renaming JSON keys such as "_id", "deviceID",
 * "userID" and "lockPinID" to camel-case Kotlin properties.
 */
package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import com.bradalia.luna.model.entrycode.EntryCodeState
import com.google.gson.annotations.SerializedName

/**
 * Unlike the update input, state is read straight into EntryCodeState rather than a string, so its
 * JSON value must match how Gson maps that type.
 */
data class PandoraExternalCredentialResponse(
    @field:SerializedName("_id")
    val id: String,
    @field:SerializedName("deviceID")
    val deviceId: String,
    @field:SerializedName("deviceType")
    val deviceType: String,
    @field:SerializedName("xSlot")
    val xSlot: Int,
    @field:SerializedName("userID")
    val userId: String,
    @field:SerializedName("lockPinID")
    val lockPinId: String,
    @field:SerializedName("state")
    val state: EntryCodeState,
    @field:SerializedName("xType")
    val xType: String
)
