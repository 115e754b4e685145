/*
 * Screen state pairing a status from a closed set of phases with an optional user list, parcelable
 * so it can be stored in a Bundle.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import android.os.Parcelable
import com.bradalia.luna.ui.accessControl.model.UserItem
import kotlinx.parcelize.Parcelize
import unnamed.NetworkFailureType
import unnamed.ViewState

@Parcelize
data class AccessControlViewAllUsersViewState(
    override val status: Status,
    val users: List<UserItem>? = null
) : ViewState, Parcelable {

    /**
     * Sealed, so a when over Status can cover every case without an else.
     */
    sealed class Status : Parcelable {
        @Parcelize
        data object Initial : Status()

        @Parcelize
        data object Loading : Status()

        @Parcelize
        data object Ready : Status()

        @Parcelize
        data class Failure(val type: NetworkFailureType) : Status()
    }
}
