/*
 * Models the state of the locking-schedule permission screen as a status plus optional info HTML
 * and image URL, where each status carries its own ContentKey.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.permission

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import unnamed.LockingScheduleError
import unnamed.ViewState

/**
 * Both optional fields default to null, so a state can be built from a status alone.
 */
data class LockingSchedulePermissionViewState(
    override val status: Status,
    val infoHtml: String? = null,
    val imageUrl: String? = null,
) : ViewState {

    enum class ContentKey {
        None,
        Loader,
        PermissionsInfo,
    }

    /**
     * CheckingPermissions and RequestingPermissions map to Loader and Failure maps to None.
     * DeviceFound's key depends on its flag, and every other status maps to PermissionsInfo.
     */
    sealed class Status(val contentKey: ContentKey) {

        data object Initial : Status(ContentKey.PermissionsInfo)
        data object CheckingInitialStatus : Status(ContentKey.PermissionsInfo)
        data object Idle : Status(ContentKey.PermissionsInfo)
        data object CheckingPermissions : Status(ContentKey.Loader)
        data object PermissionsNotGranted : Status(ContentKey.PermissionsInfo)
        data object RequestingPermissions : Status(ContentKey.Loader)

        data class DeviceFound(
            val initialStatus: Boolean,
            val googleHomeDeviceId: GoogleDeviceId,
        ) : Status(
            contentKey = if (initialStatus) {
                ContentKey.PermissionsInfo
            } else {
                ContentKey.None
            }
        )

        data class DeviceNotFound(
            val initialStatus: Boolean,
        ) : Status(ContentKey.PermissionsInfo)

        data class Failure(
            val error: LockingScheduleError,
        ) : Status(ContentKey.None)
    }

}
