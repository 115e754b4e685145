package com.bradalia.luna.network.http.model

import androidx.annotation.Keep

/**
 * Body that changes a user's settings on a lock: what is done (operation) in which submit mode,
 * with the user's credential schedule and Matter data.
 */
@Keep
data class LockUserSettingsBody(
    val operation: LockUserSettings.OperationType,
    val applyMode: LockUserSettings.ApplyMode,
    val credentialSchedule: LockUserSettings.CredentialSchedule,
    val matter: LockUserSettings.MatterInfo?,
)
