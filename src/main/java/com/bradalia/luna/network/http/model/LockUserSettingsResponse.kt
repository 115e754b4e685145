package com.bradalia.luna.network.http.model

import androidx.annotation.Keep

/**
 * The server's answer with a user's settings on a lock.
 */
@Keep
data class LockUserSettingsResponse(
    val settings: LockUserSettings,
)
