package com.bradalia.luna.ui.accessControl.profile

import unnamed.AccessErrorReason
import unnamed.StatusProvider2

/**
 * Status drives the screen; deviceImageUrl and hasPhysicalAccess stay null unless supplied.
 */
data class AccessControlRemoveUserViewState(
    override val status: Status,
    val deviceImageUrl: String? = null,
    val hasPhysicalAccess: Boolean? = null,
) : StatusProvider2 {

    sealed class Status {
        data object Idle : Status()
        data object Loading : Status()
        data object Removing : Status()
        data object Success : Status()
        data class Failure(val error: AccessErrorReason) : Status()
    }
}
