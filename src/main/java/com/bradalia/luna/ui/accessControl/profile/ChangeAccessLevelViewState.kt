/*
 * Holds the change-access-level screen state, which pairs the fixed user and original level with
 * the level being chosen and a status.
 */
package com.bradalia.luna.ui.accessControl.profile

import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.AccessLevel
import unnamed.AccessErrorReason
import unnamed.ViewState

data class ChangeAccessLevelViewState(
    override val status: Status,
    val userItem: UserItem,
    val currentAccessLevel: AccessLevel,
    val selectedAccessLevel: AccessLevel = currentAccessLevel,
) : ViewState {

    /**
     * Success carries the level that was saved, and Failure carries the reason to show.
     */
    sealed class Status {

        data object Initial : Status()

        data object Saving : Status()

        data object Removing : Status()

        data class Success(val newAccessLevel: AccessLevel) : Status()

        data class Failure(val error: AccessErrorReason) : Status()
    }
}
