package com.bradalia.luna.model.credential

import com.google.gson.annotations.SerializedName


/**
 * Body of a request that moves one of a user's credentials on a lock to a new state: the
 * credential (pin or slot), the submit mode and the action, and for scheduled access its times,
 * type and recurrence; the external credential it stands for and its user API under the names the
 * app's Credential reads back. Null values are left out of the body.
 */
data class UpdateEntryCodeStates(
    val pin: String?,
    val slot: String?,
    val credentialType: String,
    val action: String,
    val state: String,
    val accessTimes: String? = null,
    val accessType: String? = null,
    val accessRecurrence: String? = null,
    val validateAgainstExisting: String? = null,
    @field:SerializedName("externalCredentialID")
    val sdkOwnerId: String? = null,
    @field:SerializedName("userApiType")
    val sdkIntegrationCode: Int? = null,
    val text: String? = null,
)
