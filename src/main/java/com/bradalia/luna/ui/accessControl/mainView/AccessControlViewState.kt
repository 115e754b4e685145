/*
 * Screen state for access control: the managed locks, the current lock ID, nullable ownership and
 * multi-user flags, and a status.
 */
package com.bradalia.luna.ui.accessControl.mainView

import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.tallevo.device.core.model.DeviceId
import unnamed.ViewState

data class AccessControlViewState(
    override val status: Status,
    val locks: List<ManagedLockItem>,
    val currentLockId: DeviceId?,
    val ownsCurrentDevice: Boolean?,
    val hasMultipleUsers: Boolean? = null
) : ViewState {

    /**
     * A closed set of five cases, so `when` expressions over Status can be exhaustive.
     */
    sealed class Status {
        data object Failure : Status()
        data object Owner: Status()
        data object Basic: Status()
        data object Loading : Status()
        data object Initial: Status()
    }
}
