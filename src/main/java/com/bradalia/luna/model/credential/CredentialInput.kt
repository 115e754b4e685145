package com.bradalia.luna.model.credential

/**
 * One credential change to send for a user on a lock: which credential (type and slot), the submit
 * mode (state, e.g. intent or commit) and the action (load, update, delete ...), with the pin and
 * schedule when the change carries them.
 */
data class CredentialInput(
    val lockId: String,
    val otherUserId: String,
    val type: CredentialType,
    val slot: Int,
    val state: String,
    val action: String,
    val hasRFID2FACode: Boolean? = null,
    val pin: String? = null,
    val accessType: String? = null,
    val accessTimes: String? = null,
    val accessRecurrence: String? = null,
)
