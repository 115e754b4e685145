/*
 * Holds what a schedule-editing screen shows for one user item: the lock's name, icon and
 * connections, a save flag, any date-time validation error, and a status.
 */
package com.bradalia.luna.ui.accessControl.profile.editSchedule

import com.bradalia.luna.ui.accessControl.model.UserItem
import unnamed.DateTimeValidationState
import unnamed.ScheduleErrorCode
import unnamed.ViewState

data class AccessControlEditScheduleViewState(
    override val status: Status,
    val userItem: UserItem,
    val lockName: String = "",
    val canSave: Boolean = false,
    val deviceIconUrl: String? = null,
    val validationError: DateTimeValidationState? = null,
    val supportsSchedules: Boolean? = null,
    /** The lock's supported connections (null until known). */
    val hasBluetoothConnection: Boolean? = null,
    val hasWifiConnection: Boolean? = null
) : ViewState {

    sealed class Status {
        /**
         * Carries only a schedule error code, not the operation that failed.
         */
        data class Failure(val error: ScheduleErrorCode) : Status()

        data object Initial : Status()

        data object Ready : Status()

        data object Saving : Status()

        data object ScheduleSaved : Status()

        data object SharingAccess : Status()
    }
}
