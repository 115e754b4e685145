package com.bradalia.luna.network.http.model

import androidx.annotation.Keep

/**
 * A lock's user table as the server keeps it: its version and, per user slot, the version at which
 * the slot last changed and the user in it (null for an emptied slot).
 */
@Keep
data class MatterLockUsers(
    val tableVersion: Long,
    val users: Map<Int, UserEntry>,
) {
    @Keep
    data class UserEntry(
        val tableVersion: Long,
        val userInfo: MatterLockUser?,
    )
}
