/*
 * Holds the state of the remove-user screen: a Status phase plus an optional device image URL and
 * an optional physical-access flag.
 */
package com.bradalia.luna.ui.accessControl.profile

import unnamed.AccessErrorReason
import unnamed.ViewState

data class AccessControlRemoveUserViewState(
    override val status: Status,
    val deviceImageUrl: String? = null,
    val hasPhysicalAccess: Boolean? = null,
) : ViewState {

    sealed class Status {
        data object Idle : Status()
        data object Loading : Status()
        data object Removing : Status()
        data object Success : Status()
        /**
         * Failure is the only status that carries data, the AccessErrorReason.
         */
        data class Failure(val error: AccessErrorReason) : Status()
    }
}
