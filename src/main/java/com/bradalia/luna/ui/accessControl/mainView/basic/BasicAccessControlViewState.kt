/*
 * Immutable state for the basic access control view: a Status, plus lock, user, schedule, time
 * zone, credential and profile fields that stay null until set, and a refreshing flag.
 */
package com.bradalia.luna.ui.accessControl.mainView.basic

import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.ui.accessControl.model.UserCredentialItem
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import java.time.ZoneId
import unnamed.ViewState

data class BasicAccessControlViewState(
    override val status: Status,
    val lockId: DeviceId? = null,
    val lockName: String? = null,
    val userId: UserId? = null,
    val schedule: Schedule? = null,
    val timeZone: ZoneId? = null,
    val credentials: List<UserCredentialItem>? = null,
    val userProfile: UserProfile? = null,
    val isRefreshing: Boolean = false
) : ViewState {
    /**
     * Initial, Loading, Ready and Failure carry no data, and UserIsOwner is a separate outcome
     * beside them.
     */
    sealed class Status {
        data object Initial : Status()
        data object Loading : Status()
        data object Ready : Status()
        data object Failure : Status()
        data object UserIsOwner : Status()
    }
}
