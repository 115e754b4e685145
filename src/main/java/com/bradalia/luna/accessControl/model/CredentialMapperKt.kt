/*
 * Converts credentials between the device SDK model and this package's CredentialInfo, and turns
 * enums into lower-case labels. The main path is toCredentialInfo: it fails fast when id, state or
 * user id is missing, rebuilds the credential through toCredential and toSdkCredentialType, and
 * fills in defaults for the remaining fields. The two type mappings are not exact inverses:
 * Unknown throws in one direction, NONE throws in the other, and normalizeForDevice folds
 * AssociatedPin into Fingerprint.
 */
package com.bradalia.luna.accessControl.model

import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.CredentialAction
import unnamed.CredentialIntent

/**
 * Unknown throws IllegalStateException, so callers must screen it out first; each other SDK type
 * maps to exactly one app type.
 */
fun CredentialType.toCredentialType(): com.bradalia.luna.model.credential.CredentialType = when (this) {
    CredentialType.Unknown -> error("Unexpected credential type: $this")
    CredentialType.Pin -> com.bradalia.luna.model.credential.CredentialType.PIN
    CredentialType.Rfid -> com.bradalia.luna.model.credential.CredentialType.RF
    CredentialType.Fingerprint -> com.bradalia.luna.model.credential.CredentialType.FINGER
    CredentialType.Face -> com.bradalia.luna.model.credential.CredentialType.FACE
    CredentialType.AssociatedPin -> com.bradalia.luna.model.credential.CredentialType.ASSOCIATED_PIN
    CredentialType.RemoteAccessPin -> com.bradalia.luna.model.credential.CredentialType.REMOTE_ACCESS_PIN
}

fun com.bradalia.luna.model.credential.CredentialType.toSdkCredentialType(): CredentialType = when (this) {
    com.bradalia.luna.model.credential.CredentialType.UNKNOWN -> CredentialType.Unknown
    com.bradalia.luna.model.credential.CredentialType.PIN -> CredentialType.Pin
    com.bradalia.luna.model.credential.CredentialType.FINGER -> CredentialType.Fingerprint
    com.bradalia.luna.model.credential.CredentialType.RF -> CredentialType.Rfid
    com.bradalia.luna.model.credential.CredentialType.FACE -> CredentialType.Face
    com.bradalia.luna.model.credential.CredentialType.ASSOCIATED_PIN -> CredentialType.AssociatedPin
    com.bradalia.luna.model.credential.CredentialType.REMOTE_ACCESS_PIN -> CredentialType.RemoteAccessPin
    // NONE has no SDK counterpart and throws, whereas UNKNOWN passes through as Unknown.
    com.bradalia.luna.model.credential.CredentialType.NONE -> error("Unexpected credential type: $this")
}

fun com.bradalia.luna.model.credential.Credential.toCredential(): Credential {
    // A null type throws IllegalStateException before any conversion is attempted.
    val credentialType = checkNotNull(type) { "Credential type is null" }
    val credentialSdkType = credentialType.toSdkCredentialType()
    // An empty PIN becomes null, so a blank PIN and a missing PIN reach Credential the same way;
    // for example "" gives null and "1234" is kept.
    val pin = this.pin?.let { if (it.length <= 0) null else it }
    return Credential(credentialSdkType, slot, pin)
}

/**
 * Shortcuts that read the slot and type from the wrapped Credential.
 */
fun CredentialInfo.slotOf() = credential.slot
fun CredentialInfo.credentialTypeOf() = credential.type

fun CredentialAction.toLabel() = when (this) {
    CredentialAction.INTENT -> "intent"
    CredentialAction.COMMIT -> "commit"
}

/**
 * Gives a fixed lower-case name for each intent, usable as text in labels or logs.
 */
fun CredentialIntent.toActionName(): String = when (this) {
    CredentialIntent.LOAD -> "load"
    CredentialIntent.DELETE -> "delete"
    CredentialIntent.ENABLE -> "enable"
    CredentialIntent.DISABLE -> "disable"
    CredentialIntent.UPDATE -> "update"
}

/** Maps AssociatedPin to Fingerprint; every other type is returned unchanged. */
fun CredentialType.normalizeForDevice(): CredentialType = when (this) {
    CredentialType.AssociatedPin -> CredentialType.Fingerprint
    else -> this
}


/**
 * Throws IllegalStateException when id, state or user.userId is null. A null schedule becomes
 * Schedule.Unknown, a null unverified becomes false, and a null userApiType becomes
 * UserApiType.V1.
 */
fun com.bradalia.luna.model.credential.Credential.toCredentialInfo(): CredentialInfo = CredentialInfo(
    id = id ?: error("id is null"),
    state = state ?: error("state is null"),
    lockId = DeviceId.forLock(lockID),
    userId = UserId(user.userId ?: error("userId is null")),
    credential = toCredential(),
    credentialName = credentialName,
    schedule = schedule?.let { sdkSchedule -> sdkSchedule.toSchedule() } ?: Schedule.Unknown,
    firstName = user.firstName,
    lastName = user.lastName,
    isUnverified = unverified ?: false,
    phoneNumber = user.phone,
    userApi = userApiType?.let { v -> UserApiType.fromCode(v.toInt()) } ?: UserApiType.V1,
    updating = buildSet {
        // Only a true flag adds an entry, and each flag is checked on its own; for example,
        // isUpdatingPin true with isUpdatingAccess false yields {PIN}.
        when (isUpdatingPin) {
            true -> add(CredentialInfo.CredentialUpdate.PIN)
            else -> Unit
        }
        when (isUpdatingAccess) {
            true -> add(CredentialInfo.CredentialUpdate.ACCESS)
            else -> Unit
        }
    },
    oldPin = oldPin
)


/**
 * Builds a short summary of the state, the credential (through describeFields), the schedule, id,
 * API and verification flag. Names, phone number, lock and user ids and oldPin are left out, for
 * example "(STATE, credential=..., schedule=..., id=..., api=..., isUnverified=false)".
 */
fun CredentialInfo.describe(): String = buildString {
    append("(")
    append(state)
    val c = credential
    append(", ")
    append("credential=")
    append(c.describeFields())
    append(", ")
    append("schedule=")
    append(schedule)
    append(", ")
    append("id=")
    append(id)
    append(", ")
    append("api=")
    append(userApi)
    append(", ")
    append("isUnverified=")
    append(isUnverified)
    append(")")
}
