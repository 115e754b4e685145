/*
 * Maps a master code JSON payload through Gson, with each property bound to its key by
 * SerializedName. All properties except pin are private, so outside code can read only the pin.
 * Slot and both timestamps are kept as raw strings.
 */
package com.tallevo.model.credentials

import com.tallevo.device.communication.model.CredentialType
import unnamed.SerializedName

data class MasterCodeDTO(

    @SerializedName("type")
    private val type: CredentialType?,

    @SerializedName("lockID")
    private val lockID: String?,

    @SerializedName("state")
    private val state: Credential.CredentialState,

    @SerializedName("slot")
    private val slot: String?,

    @SerializedName("pin")
    val pin: String?,

    @SerializedName("createdAt")
    private val createdAt: String?,

    @SerializedName("updatedAt")
    private val updatedAt: String?
)
