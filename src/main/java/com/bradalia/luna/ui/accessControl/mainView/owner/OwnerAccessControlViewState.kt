/*
 * Immutable state for the owner access control view: a Status, plus user lists by credential kind,
 * the lock, the device icon, and flags for WiFi support, entry code coverage, refreshing and the
 * promo banner.
 */
package com.bradalia.luna.ui.accessControl.mainView.owner

import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import unnamed.ErrorCode
import unnamed.ViewState

data class OwnerAccessControlViewState(
    override val status: Status,
    val appUsers: List<UserItem>? = null,
    val lockId: DeviceId? = null,
    val entryCodeItems: List<UserItem>? = null,
    val fingerprintItems: List<UserItem>? = null,
    val isWiFiSupported: Boolean = false,
    val allUsersHaveEntryCode: Boolean = false,
    val isRefreshing: Boolean = false,
    val deviceIconUrl: String? = null,
    val showWifiPromoBanner: Boolean = false
) : ViewState {

    /**
     * Only Failure carries data, its error code, and every other status is a singleton.
     */
    sealed class Status {
        data object Initial : Status()
        data object Loading : Status()
        data object Ready : Status()
        data object Connecting : Status()
        data object UserIsBasic : Status()
        data object ReadyToAddNewCredential : Status()
        data class Failure(val errorCode: ErrorCode) : Status()
    }
}
